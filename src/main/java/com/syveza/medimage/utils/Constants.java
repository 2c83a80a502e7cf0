/*
 * Holds app-wide mutable static flags and a counter, starting at the values shown, plus a database
 * name.
 */
package com.syveza.medimage.utils;

public class Constants {
    public static boolean homeExit = true;

    public static boolean isActive = true;

    public static int tagIdCount = 0;

    public static boolean isAuth = true;

    public static boolean NOTAUTH = false;

    public static final String DB_NAME = "medimage_db1";
}
