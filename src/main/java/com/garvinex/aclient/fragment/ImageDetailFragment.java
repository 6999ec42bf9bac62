/*
 * Displays one image fitted inside the page, loaded from the URL stored in the fragment arguments,
 * and forwards taps to the host activity. A tap reaches the activity only if it implements the
 * nested ImageDetailFragmentListener.
 */
package com.garvinex.aclient.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片浏览器中的单张图片，点击时通知宿主界面
 */
public class ImageDetailFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreateView, which reads them.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    /**
     * Instances must come from here, because onCreateView calls getArguments() without a null
     * check.
     */
    public static ImageDetailFragment newInstance(String url, String title, String content) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        bundle.putString(EXTRA_TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The title becomes the content description read out by accessibility services.
        imageView.setContentDescription(getArguments().getString(EXTRA_TITLE));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hosts that do not implement the listener, or a detached fragment whose
                // getActivity() is null, fail the instanceof test, and the tap is ignored.
                if (getActivity() instanceof ImageDetailFragmentListener) {
                    ((ImageDetailFragmentListener) getActivity()).onImageDetailFragmentClick();
                }
            }
        });
        // Universal Image Loader fetches the URL asynchronously and sets the bitmap on this view
        // when it is ready.
        ImageLoader.getInstance().displayImage(getArguments().getString(EXTRA_URL), imageView);
        return imageView;
    }

    public interface ImageDetailFragmentListener {
        void onImageDetailFragmentClick();
    }
}
