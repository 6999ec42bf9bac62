package com.garvinex.aclient.mvp.presenter;

/**
 * Loads photos of a company for list listid, starting at position index.
 */
public interface CompanyPhotoPresenter {
    void doGetPhoto(long companyId,long listid,int index);
}
