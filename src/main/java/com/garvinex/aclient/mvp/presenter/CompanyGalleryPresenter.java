package com.garvinex.aclient.mvp.presenter;

/**
 * Loads a company's gallery; the implementation pairs index with a fixed size of 10.
 */
public interface CompanyGalleryPresenter {
    /**
     * 获得公司旗下相册
     * @param companyId
     * @param index
     */
    void doGetGallery(long companyId,int index);
}
