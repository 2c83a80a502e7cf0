/*
 * Stand-in for the PG (parcel generator) library's annotation: marks a bean that travels between screens
 * in the form of its generated X$$Parcelable twin.
 */
package com.baoyz.pg;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Parcelable {
}
