/*
 * Empty marker type whose instances serve only as identity-compared request tags.
 */
package com.syveza.medimage.service;

public class RequestID {
}
