/*
 * Analytics event for deleting a product; carries no label.
 */
package com.garvinex.aclient.umeng;

public class DelProductEvent extends BaseUMentEvent {

    public DelProductEvent() {
        super(UMengConstant.UMID_PRODUCT_DELETED);
    }
}
