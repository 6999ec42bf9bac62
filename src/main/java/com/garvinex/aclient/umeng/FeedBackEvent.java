/*
 * Analytics event for submitting feedback; carries no label.
 */
package com.garvinex.aclient.umeng;

public class FeedBackEvent extends BaseUMentEvent {

    public FeedBackEvent() {
        super(UMengConstant.UMID_FEEDBACK);
    }
}
