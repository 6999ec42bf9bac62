package com.garvinex.aclient.mvp.presenter;

/**
 * isFromMyCompany switches between my-company use and single-company use.
 */
public interface MyCompanyProductPresenter {
    /**
     * 获得公司下的产品 可用于我的企业 和 单个企业功能
     * @param companyId
     * @param pagefirst
     * @param isFromMyCompany
     */
    void doGetProduct(long companyId,int pagefirst,boolean isFromMyCompany);
}
