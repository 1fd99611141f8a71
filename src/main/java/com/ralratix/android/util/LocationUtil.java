/*
 * Declares an empty public class in the util package, with no fields or methods.
 */
package com.ralratix.android.util;

public class LocationUtil {
}
