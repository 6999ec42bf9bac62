/*
 * Analytics event for deleting a photo; carries no label.
 */
package com.garvinex.aclient.umeng;

public class DelPhotoEvent extends BaseUMentEvent {

    public DelPhotoEvent() {
        super(UMengConstant.UMID_PHOTO_DELETED);
    }
}
