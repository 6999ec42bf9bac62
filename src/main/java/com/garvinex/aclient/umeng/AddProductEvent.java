/*
 * Analytics event for adding a product; carries no label.
 */
package com.garvinex.aclient.umeng;

public class AddProductEvent extends BaseUMentEvent {

    public AddProductEvent() {
        super(UMengConstant.UMID_PRODUCT_ADD);
    }
}
