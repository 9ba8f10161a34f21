/*
 * Keeps a reference to at most one StepPaceListener; each call to registerListeners replaces
 * whatever was stored before.
 */
package com.ixvirex.sportmusic.listener;

public class StepPace {
    private StepPaceListener stepPaceListener;

    public void registerListeners(StepPaceListener listener) {

        this.stepPaceListener = listener;

    }

    public void unRegisterListeners(StepPaceListener listener) {
        this.stepPaceListener = listener;
    }
}
