package com.garvinex.aclient.mvp.presenter;

/**
 * The two overloads differ only by listid; the three-argument form also saves the product to the
 * local database.
 */
public interface CompanyProductPresenter {
    /**
     * 获得企业内产品信息
     * @param companyId
     * @param productId
     */
    void doGetProduct(long companyId,int productId);

    /**
     * 获得企业内产品信息 保存到本地数据库
     *
     * @param companyId
     * @param productId
     */
    void doGetProduct(long companyId,int productId,int listid);
}
