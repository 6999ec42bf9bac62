/*
 * Callbacks around an AMap location fix; unlike the other views here, it does not extend BaseView.
 */
package com.garvinex.aclient.mvp.view;

import com.amap.api.location.AMapLocation;

public interface LocationView
{
    public void startLocation();

    public void finishLocation(final AMapLocation amapLocation);
}
