/*
 * Mutable static counters shared app-wide; adShow starts at 5.
 */
package com.briroza.utils;

public class Constant {
    public static int adShow = 5;
    public static int adCount;
}
