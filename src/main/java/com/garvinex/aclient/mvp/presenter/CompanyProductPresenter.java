package com.garvinex.aclient.mvp.presenter;

/**
 * The two overloads differ only by size; the two-argument form asks for pages of 10.
 */
public interface CompanyProductPresenter {
    /**
     * 获得企业内产品信息
     * @param companyId
     * @param currentIndex
     */
    void doGetProduct(long companyId,int currentIndex);

    /**
     * 获得企业内产品信息
     *
     * @param companyId
     * @param pageIndex
     * @param size
     */
    void doGetProduct(long companyId,int pageIndex,int size);
}
