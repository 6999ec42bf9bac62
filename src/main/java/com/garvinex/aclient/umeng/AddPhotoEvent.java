/*
 * Analytics event for adding a photo; carries no label.
 */
package com.garvinex.aclient.umeng;

public class AddPhotoEvent extends BaseUMentEvent {

    public AddPhotoEvent() {
        super(UMengConstant.UMID_PHOTO_ADD);
    }
}
