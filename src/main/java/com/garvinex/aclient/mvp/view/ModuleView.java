/*
 * View callback that receives one module item once the module data has loaded.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.ModuleItem;

public interface ModuleView extends BaseView
{
    public void onModuleDataFinished(ModuleItem moduleItem);
}
