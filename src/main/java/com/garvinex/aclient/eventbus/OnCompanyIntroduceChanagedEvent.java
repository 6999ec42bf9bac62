/*
 * Event holding a single text string, assigned by its only constructor.
 */
package com.garvinex.aclient.eventbus;

public class OnCompanyIntroduceChanagedEvent {
    public String text;

    public OnCompanyIntroduceChanagedEvent(String text) {
        this.text = text;
    }
}
