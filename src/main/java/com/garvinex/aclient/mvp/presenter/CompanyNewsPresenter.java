package com.garvinex.aclient.mvp.presenter;

/**
 * Loads one company's news; currentIndex is passed on to the URL builder.
 */
public interface CompanyNewsPresenter {
    /**
     * 获得公司旗下新闻
     * @param companyId
     * @param currentIndex
     */
    void doGetNews(long companyId,int currentIndex);
}
