package com.garvinex.aclient.mvp.presenter;

/**
 * The public request in the implementation ignores index; only the manager request uses it.
 */
public interface CompanyJobsPresenter {
    /**
     * 获得公司旗下招聘信息
     * @param companyId
     * @param index
     */
    void doGetJobs(long companyId, int index);
}
