package com.garvinex.aclient.mvp.presenter;

/**
 * Covers one company's detail screen: the item, statistics, products and the sub lists. Each
 * sub-list method takes a page size next to currentIndex, unlike the standalone company presenters,
 * which take the index only.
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
     * @param currentIndex
     * @param size
     */
    void doGetCompanySubProduct(long companyId,int currentIndex,int size);

    /**
     * 获得公司级旗下相册
     * @param companyId
     * @param currentIndex
     * @param size
     */
    void doGetSubPhotos(long companyId,int currentIndex,int size);

    /**
     * 获得公司旗下的新闻
     * @param companyId
     * @param currentIndex
     * @param size
     */
    void doGetSubNews(long companyId,int currentIndex,int size);

    /**
     * 获得公司旗下留言
     *
     * @param companyId
     * @param currentIndex
     * @param size
     */
    void doGetSubMessage(long companyId,int currentIndex,int size);

    /**
     * 获得公司旗下招聘
     *
     * @param companyId
     * @param currentIndex
     * @param size
     */
    void doGetSubJobs(long companyId,int currentIndex,int size);
}
