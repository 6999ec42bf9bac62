/*
 * Holds an analytics event id and an optional label. Subclasses fix the id, and
 * UMengUtils.sendEvent reads both fields.
 */
package com.garvinex.aclient.umeng;

public class BaseUMentEvent {

    public String eventId;

    public String label;

    public BaseUMentEvent() {
    }

    public BaseUMentEvent(String eventId) {
        this(eventId, null);
    }

    public BaseUMentEvent(String eventId, String label) {
        this.eventId = eventId;
        this.label = label;
    }
}
