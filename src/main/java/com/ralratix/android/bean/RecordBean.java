package com.ralratix.android.bean;

/**
 * Holds the footprint records part of an activity's detail; the app reads none of it.
 */
public class RecordBean extends BaseBean {
}
