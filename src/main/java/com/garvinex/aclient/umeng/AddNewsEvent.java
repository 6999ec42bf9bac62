/*
 * Analytics event for adding a news item; carries no label.
 */
package com.garvinex.aclient.umeng;

public class AddNewsEvent extends BaseUMentEvent {

    public AddNewsEvent() {
        super(UMengConstant.UMID_NEWS_ADD);
    }
}
