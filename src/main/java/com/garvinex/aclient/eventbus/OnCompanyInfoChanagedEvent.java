/*
 * Event holding one MyCompanyItem in a public field assigned by its constructor.
 */
package com.garvinex.aclient.eventbus;

import com.garvinex.aclient.mvp.model.MyCompanyItem;

public class OnCompanyInfoChanagedEvent {
	public MyCompanyItem item;

	public OnCompanyInfoChanagedEvent(MyCompanyItem item) {
		this.item = item;
	}

}
