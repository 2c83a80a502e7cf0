/*
 * Stand-in for the Umeng update SDK's answer (com.umeng.update.UpdateResponse): what a newer version would be.
 * No newer version exists here.
 */
package com.umeng.update;

public class UpdateResponse {
}
