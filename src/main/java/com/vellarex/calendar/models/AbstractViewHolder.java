/*
 * Both hooks default to doing nothing, so a subclass overrides only those it needs.
 */
package com.vellarex.calendar.models;

/**
 * Base of a holder driven by an animation: onAnimate gets each frame's time, onFinish the end.
 */
public abstract class AbstractViewHolder {

    public void onFinish(boolean done) {
    }

    protected void onAnimate(float time) {
    }
}
