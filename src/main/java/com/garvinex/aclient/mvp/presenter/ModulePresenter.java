package com.garvinex.aclient.mvp.presenter;

/**
 * moduleType selects the module; city and category are passed as strings.
 */
public interface ModulePresenter {
    /**
     * 获得模块信息
     * @param moduleType
     * @param cityId
     * @param cateId
     */
    void doGetModuleData(int moduleType,String cityId,String cateId);
}
