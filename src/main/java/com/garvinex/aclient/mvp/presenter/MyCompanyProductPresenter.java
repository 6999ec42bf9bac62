package com.garvinex.aclient.mvp.presenter;

/**
 * The first parameter, named index, is a long; isFromMyCompany switches between my-company use and
 * single-company use.
 */
public interface MyCompanyProductPresenter {
    /**
     * 获得公司下的产品 可用于我的企业 和 单个企业功能
     * @param index
     * @param isProduct
     * @param isFromMyCompany
     */
    void doGetProduct(long index,int isProduct,boolean isFromMyCompany);
}
