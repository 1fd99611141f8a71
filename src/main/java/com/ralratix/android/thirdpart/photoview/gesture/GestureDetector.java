/*
 * Touch detector contract: feed motion events, ask whether scaling is underway, and attach the
 * listener.
 */
package com.ralratix.android.thirdpart.photoview.gesture;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
