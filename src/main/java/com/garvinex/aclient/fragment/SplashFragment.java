/*
 * Shows one full-screen welcome image as the whole view, stretched with FIT_XY to fill the
 * available space without keeping its aspect ratio.
 */
package com.garvinex.aclient.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvinex.aclient.R;
import com.garvinex.aclient.base.BaseFragment;

public class SplashFragment extends BaseFragment {
    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.mipmap.ic_welcome);
        return imageView;
    }

    /**
     * A null title is returned, so callers of getFragmentTitle get no text for this fragment.
     */
    @Override
    public String getFragmentTitle() {
        return null;
    }
}
