/*
 * Application subclass that sets up global image loading and speech services at start-up and acts
 * as a process-wide holder. It exposes itself and the signed-in Account through statics. It keeps
 * the browsing-history and favourite company lists persisted as JSON in ACache under history_view
 * and fav_view. It also tracks open activities so exitClient can finish them all before ending the
 * process. The getters re-read the lists from the cache on every call, so the cache, not the
 * fields, is the source of truth.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.CompanyItem;
import com.garvinex.aclient.util.ACache;
import com.garvinex.aclient.util.GsonUtils;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class Application extends android.app.Application {

    /**
     * Set in onCreate, and null before the application object is created.
     */
    private static Application sInstance;

    // Account.
    private static Account sAccount;

    /**
     * Activities registered through recordActivity; exitClient finishes each of them in insertion
     * order.
     */
    private LinkedList<Activity> mActivities = new LinkedList<Activity>();
    private List<CompanyItem> mHistoryItems = null;
    private List<CompanyItem> mFavItems = null;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Default display options for every ImageLoader request: the default image is shown for
        // empty URIs, while loading and on failure, and results are cached in memory and on disk
        // as RGB_565.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                // 这里可以选择添加缓存
                .showImageForEmptyUri(R.mipmap.ic_locoso_default_image)
                .showImageOnLoading(R.mipmap.ic_locoso_default_image)
                .showImageOnFail(R.mipmap.ic_locoso_default_image)
                .delayBeforeLoading(0).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        // Four loader threads that take the newest task first, a weakly held memory cache with one
        // size per image, MD5-named disk files, and TIME_OUT of 30000 ms for both connect and
        // read.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY)
                .threadPoolSize(4).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(
                        new BaseImageDownloader(this, AppConfig.TIME_OUT,
                                AppConfig.TIME_OUT)).build();
        // 全局唯一的初始化调用
        ImageLoader.getInstance().init(configuration);

		/**
		 * 初始化语音 参数:语音APP ID
		 */
		SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
    }

    public static final Application getInstance() {
        return sInstance;
    }

    public static final Account getAccount() {
        return sAccount;
    }

    public static void setAccount(Account account) {
        sAccount = account;
    }

    /**
     * The first getHistoryItems call is only used for the contains check: the second call parses
     * the cache again, so the add goes into the fresh list that mHistoryItems now holds, and that
     * list is saved. Duplicates are found through CompanyItem equals, and the cache is rewritten
     * even when nothing was added.
     */
    public void addHistoryItem(CompanyItem item) {
    	if(!getHistoryItems().contains(item)){
    		getHistoryItems().add(item);
    	}

        ACache.get(this).put("history_view",
                new Gson().toJson(mHistoryItems));
    }

	public List<CompanyItem> getHistoryItems() {
    	
    	// A non-empty cache entry replaces mHistoryItems on every call; an empty entry keeps the
    	// current in-memory list, and a new empty LinkedList is created only when the field ends
    	// up null.
    	String history = ACache.get(this).getAsString("history_view");
    	if (!TextUtils.isEmpty(history)) {
    		Type type = new TypeToken<List<CompanyItem>>(){}.getType();
			mHistoryItems = GsonUtils.jsonToList(history, type);
		}
    	
        if (mHistoryItems == null) {
            mHistoryItems = new LinkedList<CompanyItem>();
        }
        return mHistoryItems;
    }

    /**
     * Returns true only when the item was not already present; the cache is rewritten in both
     * cases.
     */
    public boolean addFavItem(CompanyItem item) {
    	
    	boolean isSuccess = false;
    	if(!getFavItems().contains(item)){
    		getFavItems().add(item);
    		isSuccess = true;
    	}
        ACache.get(this).put("fav_view",
                new Gson().toJson(mFavItems));
        return isSuccess;
    }
    
    /**
     * Removes through CompanyItem equals on the freshly loaded list, then saves that list back.
     */
    public void delFavItem(CompanyItem item){
    	getFavItems().remove(item);
    	ACache.get(this).put("fav_view",
    			new Gson().toJson(mFavItems));
    }

	public List<CompanyItem> getFavItems() {
        String fav = ACache.get(this).getAsString("fav_view");
        if (!TextUtils.isEmpty(fav)) {
    		Type type = new TypeToken<List<CompanyItem>>(){}.getType();
			mFavItems = GsonUtils.jsonToList(fav, type);
		}
        if (mFavItems == null) {
        	mFavItems = new LinkedList<CompanyItem>();
        }
        return mFavItems;
    }

    public void recordActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * History is saved first because the activities are finished and the process is killed right
     * after.
     */
    public void exitClient() {
        Activity activity;
        ACache.get(this).put("history_view",
                new Gson().toJson(getHistoryItems()));
        if (mActivities.size() > 0) {
            for (int i = 0; i < mActivities.size(); i++) {
                activity = mActivities.get(i);
                if (activity != null) {
                    activity.finish();
                }
            }
        }

        // Ends the package's background processes, then kills the current process by its pid, with
        // System.exit(10) after that.
        ActivityManager activityMgr = (ActivityManager) this
                .getSystemService(ACTIVITY_SERVICE);
        activityMgr.killBackgroundProcesses(this.getPackageName());
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(10);

    }

    /**
     * Asks for confirmation; only the positive button calls exitClient, while the negative one
     * just closes the dialog.
     */
    public void showExitDialog(final BaseActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("确定退出吗")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitClient();
                    }

                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }).show();
    }

}
