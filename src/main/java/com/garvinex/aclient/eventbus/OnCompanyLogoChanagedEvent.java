/*
 * Event holding a single image string, assigned by its only constructor.
 */
package com.garvinex.aclient.eventbus;

public class OnCompanyLogoChanagedEvent {
    public String image;

    public OnCompanyLogoChanagedEvent(String image) {
        this.image = image;
    }
}
