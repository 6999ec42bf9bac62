/*
 * Event holding a newPassword string, assigned by its only constructor.
 */
package com.garvinex.aclient.eventbus;

public class OnPasswordChangedEvent {
    public String newPassword;

    public OnPasswordChangedEvent(String newPassword) {
        this.newPassword = newPassword;
    }
}
