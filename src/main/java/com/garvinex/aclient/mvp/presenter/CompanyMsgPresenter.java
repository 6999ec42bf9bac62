package com.garvinex.aclient.mvp.presenter;

/**
 * currentIndex is passed to the URL builder along with the my-company flag.
 */
public interface CompanyMsgPresenter {
    /**
     * 获得公司旗下留言
     *
     * @param companyId
     * @param currentIndex
     */
    void doGetMsgs(long companyId, int currentIndex);
}
