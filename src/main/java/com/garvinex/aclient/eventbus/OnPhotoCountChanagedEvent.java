/*
 * Event holding an int changedCount, assigned by its only constructor.
 */
package com.garvinex.aclient.eventbus;

public class OnPhotoCountChanagedEvent {
    public int changedCount;

    public OnPhotoCountChanagedEvent(int changedCount) {
        this.changedCount = changedCount;
    }
}
