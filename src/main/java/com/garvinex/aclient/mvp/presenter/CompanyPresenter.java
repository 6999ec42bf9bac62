package com.garvinex.aclient.mvp.presenter;

/**
 * Covers one company's detail screen: the item, statistics, products and the sub lists. Each
 * sub-list method takes a listId next to index, unlike the standalone company presenters, which
 * take index only.
 */
public interface CompanyPresenter {
    /**
     * 获得公司图文详情
     * @param companyId
     */
    void doGetCompanyItem(long companyId);

    /**
     * 获得公司统计数据
     * @param companyId
     */
    void doGetCompanyStatistic(long companyId);

    /**
     * 获得公司旗下产品统计数据
     * @param companyId
     */
    void doGetCompanyProduct(long companyId);

    /**
     * 获得公司旗下产品
     * @param companyId
     * @param index
     * @param listId
     */
    void doGetCompanySubProduct(long companyId,int index,int listId);

    /**
     * 获得公司级旗下相册
     * @param companyId
     * @param index
     * @param listId
     */
    void doGetSubPhotos(long companyId,int index,int listId);

    /**
     * 获得公司旗下的新闻
     * @param companyId
     * @param index
     * @param listId
     */
    void doGetSubNews(long companyId,int index,int listId);

    /**
     * 获得公司旗下留言
     *
     * @param companyId
     * @param index
     * @param listId
     */
    void doGetSubMessage(long companyId,int index,int listId);

    /**
     * 获得公司旗下招聘
     *
     * @param companyId
     * @param index
     * @param listId
     */
    void doGetSubJobs(long companyId,int index,int listId);
}
