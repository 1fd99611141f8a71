/*
 * Overrides AbstractViewHolder's onFinish and onAnimate with bodies that do nothing.
 */
package com.vellarex.calendar.models;

public class StubViewHolder extends AbstractViewHolder {

    @Override
    public void onFinish(boolean done) {

    }

    @Override
    protected void onAnimate(float time) {

    }

}
