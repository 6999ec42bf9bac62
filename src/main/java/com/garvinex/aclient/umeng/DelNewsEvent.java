/*
 * Analytics event for deleting a news item; carries no label.
 */
package com.garvinex.aclient.umeng;

public class DelNewsEvent extends BaseUMentEvent {


    public DelNewsEvent() {
        super(UMengConstant.UMID_NEWS_DELETED);
    }

}
