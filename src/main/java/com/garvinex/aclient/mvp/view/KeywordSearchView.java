/*
 * Keyword search results arrive as a module item, the same type that ModuleView receives.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.ModuleItem;

public interface KeywordSearchView extends BaseView
{
    public void onKeywordSearchFinished(ModuleItem moduleItem);
}
