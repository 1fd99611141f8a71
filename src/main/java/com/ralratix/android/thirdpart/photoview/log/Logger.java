/*
 * Logging contract with one pair of methods per level, verbose through error; each takes a tag and
 * message, optionally a throwable, and returns an int.
 */
package com.ralratix.android.thirdpart.photoview.log;

public interface Logger {

    int v(String tag, String message);

    int v(String tag, String message, Throwable exception);


    int d(String tag, String message);

    int d(String tag, String message, Throwable exception);


    int i(String tag, String message);

    int i(String tag, String message, Throwable exception);


    int w(String tag, String message);

    int w(String tag, String message, Throwable exception);


    int e(String tag, String message);

    int e(String tag, String message, Throwable exception);

}
