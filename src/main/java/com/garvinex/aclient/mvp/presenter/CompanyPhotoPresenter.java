package com.garvinex.aclient.mvp.presenter;

/**
 * Loads photos of a company in photo category cateid, starting at position index.
 */
public interface CompanyPhotoPresenter {
    void doGetPhoto(long companyId,long cateid,int index);
}
