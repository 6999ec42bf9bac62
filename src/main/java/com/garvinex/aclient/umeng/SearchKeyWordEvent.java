/*
 * Search analytics event that takes its label from the caller.
 */
package com.garvinex.aclient.umeng;

public class SearchKeyWordEvent extends BaseUMentEvent {

    public SearchKeyWordEvent(String label) {
        super(UMengConstant.UMID_SEARCH, label);
    }
}
