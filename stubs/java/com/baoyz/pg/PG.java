/*
 * Stand-in for the PG (parcel generator) library: converts a bean into its X$$Parcelable twin, the class that
 * the project checks in beside the bean.
 */
package com.baoyz.pg;

public class PG {

    public static android.os.Parcelable convertParcelable(Object object) {
        if (object == null) {
            return null;
        }
        if (object instanceof android.os.Parcelable) {
            return (android.os.Parcelable) object;
        }
        Class<?> type = object.getClass();
        try {
            Class<?> twin = Class.forName(type.getName() + "$$Parcelable", true, type.getClassLoader());
            return (android.os.Parcelable) twin.getConstructor(type).newInstance(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " has no $$Parcelable class", e);
        }
    }
}
