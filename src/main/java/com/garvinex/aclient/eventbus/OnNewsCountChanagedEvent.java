/*
 * Event holding an int changedCount, assigned by its only constructor.
 */
package com.garvinex.aclient.eventbus;

public class OnNewsCountChanagedEvent {
    public int changedCount;

    public OnNewsCountChanagedEvent(int changedCount) {
        this.changedCount = changedCount;
    }
}
