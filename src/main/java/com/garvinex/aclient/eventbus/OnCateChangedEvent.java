/*
 * Event object holding one ChildCateDetailItem in a public field, assigned by its only
 * constructor.
 */
package com.garvinex.aclient.eventbus;

import com.garvinex.aclient.mvp.model.ChildCateDetailItem;

public class OnCateChangedEvent {
    public ChildCateDetailItem cateItem;

    public OnCateChangedEvent(ChildCateDetailItem cateItem) {
        this.cateItem = cateItem;
    }
}
