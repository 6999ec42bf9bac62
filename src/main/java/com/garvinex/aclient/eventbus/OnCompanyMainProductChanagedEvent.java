/*
 * Event holding a single text string, assigned by its only constructor.
 */
package com.garvinex.aclient.eventbus;

public class OnCompanyMainProductChanagedEvent {
    public String text;

    public OnCompanyMainProductChanagedEvent(String text) {
        this.text = text;
    }
}
