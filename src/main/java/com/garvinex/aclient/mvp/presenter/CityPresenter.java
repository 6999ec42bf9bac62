/*
 * Declares one call, insertCity, taking no arguments and returning nothing.
 */
package com.garvinex.aclient.mvp.presenter;

public interface CityPresenter {
    void insertCity();
}
