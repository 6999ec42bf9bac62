package com.garvinex.aclient.mvp.presenter;

/**
 * Pages through a module's companies, by category when cateId is set and by keyword otherwise.
 */
public interface ModulePresenter {
    /**
     * 获得模块信息
     * @param pageIndex
     * @param cateId
     * @param keyword
     */
    void doGetModuleData(int pageIndex,String cateId,String keyword);
}
