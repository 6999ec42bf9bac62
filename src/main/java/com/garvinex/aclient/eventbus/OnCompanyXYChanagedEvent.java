/*
 * Event holding one MyCompanyItem in a public, mutable field assigned by its constructor.
 */
package com.garvinex.aclient.eventbus;

import com.garvinex.aclient.mvp.model.MyCompanyItem;

public class OnCompanyXYChanagedEvent {
    public MyCompanyItem item;

    public OnCompanyXYChanagedEvent(MyCompanyItem item) {
        this.item = item;
    }

}
