/*
 * Stand-in for the AVOS Cloud exception (com.avos.avoscloud.AVException).
 */
package com.avos.avoscloud;

public class AVException extends Exception {
}
