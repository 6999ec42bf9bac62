/*
 * Event holding an int changedCount, assigned by its only constructor.
 */
package com.garvinex.aclient.eventbus;

public class OnProductCountChanagedEvent {
    public int changedCount;

    public OnProductCountChanagedEvent(int changedCount) {
        this.changedCount = changedCount;
    }
}
