/*
 * Declares one paged request for favorites, keyed by the current index.
 */
package com.garvinex.aclient.mvp.presenter;

public interface FavPresenter {
    /**
     * 获得收藏
     * @param currentIndex
     */
    void doGetFav(int currentIndex);
}
