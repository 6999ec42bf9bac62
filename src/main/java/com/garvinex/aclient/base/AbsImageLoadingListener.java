package com.garvinex.aclient.base;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片加载回调，只需重写用到的方法
 */
public abstract class AbsImageLoadingListener extends SimpleImageLoadingListener {
}
