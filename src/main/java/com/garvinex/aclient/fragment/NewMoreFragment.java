/*
 * Builds the "more" screen: a grid of menu tiles read from a string array, an ad banner filled
 * from remote or bundled JSON, and a pull-to-refresh wrapper. onCreateView finds the views and
 * calls getData. getData starts a worker thread that downloads and parses the data, then hands the
 * result to onHomeDataFinished, which updates the banner on the UI thread. onActivityCreated runs
 * after the views exist and attaches the refresh handler, the click listener and the grid adapter.
 * A tap on a tile is dispatched on the tile's own code to a screen opener, sharing, cache clearing
 * or an update check.
 */
package com.garvinex.aclient.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.aclient.AboutActivity;
import com.garvinex.aclient.CityActivity;
import com.garvinex.aclient.CopyRightActivity;
import com.garvinex.aclient.FavActivity;
import com.garvinex.aclient.FeedbackActivity;
import com.garvinex.aclient.HistoryActivity;
import com.garvinex.aclient.InstallRecommendActivity;
import com.garvinex.aclient.LifeCommonActivity;
import com.garvinex.aclient.PushActivity;
import com.garvinex.aclient.R;
import com.garvinex.aclient.adapter.home.ViewPager1300Adapter;
import com.garvinex.aclient.adapter.more.MoreGridAdapter;
import com.garvinex.aclient.adapter.share.ShareGridAdapter;
import com.garvinex.aclient.base.BaseFragment;
import com.garvinex.aclient.mvp.model.BaseItem;
import com.garvinex.aclient.mvp.model.HomeDataItem;
import com.garvinex.aclient.util.AssetUtils;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.DensityUtils;
import com.garvinex.aclient.util.ParamsUtils;
import com.garvinex.aclient.util.SharePopupWindowUtils;
import com.garvinex.aclient.util.UpdateUtils;
import com.garvinex.aclient.view.CirclePageIndicator;
import com.garvinex.aclient.view.InfiniteViewPagerIndicatorView;
import com.garvinex.gdyp.sharemodule.model.ShareContent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

/**
 * @Description more模块
 */
public class NewMoreFragment extends BaseFragment{


    /**
     * Pull-to-refresh wrapper; its handler, set in onActivityCreated, allows a pull only when the
     * grid shows its first tile.
     */
    private PtrClassicFrameLayout mPtrContainer;

	/**
	 * Ad banner, filled only when the downloaded or bundled data has a non-empty data1500 list.
	 */
	private InfiniteViewPagerIndicatorView mInfiniteAdViewPager;
	
    private LinearLayout mLinearMoreContainer;

    private GridView mGridView;

    /**
     * Full-width, wrap-content layout parameters built once in initView.
     */
    private LinearLayout.LayoutParams mLinearLayoutParams;


    public static NewMoreFragment newInstance() {
        return new NewMoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_more, null);
        initView(view);
        // Marks the view as newly built, so that whichever of onResume or setUserVisibleHint first
        // finds the fragment visible runs handleHomeItem, once per created view.
        mIsInit = true;
        return view;
    }

    private void initView(View view) {
        mPtrContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_container);
        mInfiniteAdViewPager = (InfiniteViewPagerIndicatorView) view.findViewById(R.id.infinite_ad_viewpager);
        mLinearLayoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mGridView = (GridView) view.findViewById(R.id.gv_gridview);
        // The ad load starts as soon as the views are found, before onActivityCreated wires up the
        // grid.
        getData();
    }
	/**
	 * 获取更多模块
	 */
	public void getData(){
		try {
			// The current city name goes into the request parameters; any exception while building
			// the URLs is caught here, and then no thread is started.
			String cityName=	mActivity.getCurrentCity().getName();
			String internalRequestUrl = "http://203.0.113.10:8380/cms-api/resource/resource-getResources.action?"+ParamsUtils.genHomeDataRequestParams(mActivity, cityName);
			final String requestUrl="http://www.cms-host.example/cms-api/resource/resource-getResources.serch?"+ParamsUtils.genMoreDataRequestParams(mActivity, cityName);
			if (DebugUtils.isShowDebug(mActivity)) {
				System.out.println("home requesturl = " + requestUrl);
			}
			// The network read runs off the UI thread; views are changed only through
			// onHomeDataFinished, which posts back to the UI thread.
			new Thread() {
				@Override
				public void run() {
					HomeDataItem homeDataItem = null;
					try {
						URL url = new URL(requestUrl);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						// Only the connect wait is bounded, at 20 seconds; any status other than
						// 200 leaves homeDataItem null, so the bundled fallback is used.
						conn.setConnectTimeout(20000);
						int code = conn.getResponseCode();
						if (code == 200) {
							Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
							// The body is read as UTF-8 in chunks of up to 1024 chars until read
							// returns -1; a 2500-char reply takes reads of 1024, 1024 and 452.
							char[] buffer = new char[1024];
							int len = -1;
							StringBuffer stringBuffer = new StringBuffer();
							while ((len = reader.read(buffer)) != -1) {
								stringBuffer.append(buffer, 0, len);
							}
							if (DebugUtils.isShowDebug(mActivity)) {
								System.out.println("stringBuffer = " + stringBuffer);
							}

							homeDataItem = DataUtils.getHomeDataItem(stringBuffer.toString());
							// The raw JSON is stored under "home_data" only after it parses, so a
							// reply that cannot be parsed never overwrites the stored copy.
							if (homeDataItem != null) {
								mActivity.getPreferences()
										.edit()
										.putString("home_data",
												stringBuffer.toString())
										.commit();
							}
						}
					} catch (Exception e) {
					}
					// If the request failed, threw, or returned data that did not parse, the
					// bundled asset JSON is parsed instead, so the banner can still fill without a
					// network.
					if (homeDataItem == null) {
						homeDataItem = DataUtils.getHomeDataItem(AssetUtils.getAllHomeDataJson(mActivity));
					}
					// If neither source parsed, no callback is made and the banner stays empty.
					if (homeDataItem != null) {
						onHomeDataFinished(homeDataItem);
					}
				}
			}.start();
		} catch (Exception e) {

		}
	}
	/**
	 * 设置广告数据
     */
	private void onHomeDataFinished(final HomeDataItem homeDataItem) {
		// Called from the worker thread; the banner must be changed on the UI thread, so all view
		// work is posted there.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<BaseItem> data1500 = homeDataItem.data1500;
				if (data1500 != null && !data1500.isEmpty()) {
					mInfiniteAdViewPager.setViewPagerAdapter(new ViewPager1300Adapter(mActivity, data1500));
					CirclePageIndicator circlePageIndicator = mInfiniteAdViewPager.getCicleIndicator();
					// White fill marks the current page and black marks the others; the indicator
					// is then hidden, and its 4 dp radius is converted to pixels for the screen
					// density.
					circlePageIndicator.setFillColor(0xFFFFFFFF);
					circlePageIndicator.setPageColor(0xFF000000);
					circlePageIndicator.setVisibility(View.INVISIBLE);
					circlePageIndicator.setRadius(DensityUtils.dpToPx(mActivity, 4.0f));
				}
			}
		});
	}

	private void setListener() {
        mGridView.setOnItemClickListener(new OnItemClickListenerImpl());
    }

    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            MoreGridAdapter.GridItem gridItem = (MoreGridAdapter.GridItem) parent
                    .getItemAtPosition(position);
            // Dispatch uses the code parsed from the string array, not the tile's index in the
            // grid, so removing or moving tiles in genData or onResume does not change what each
            // tile opens.
            int modulePosition = gridItem.position;
            switch (modulePosition) {
	            /** 生活常用 */
	            case 0:
	            	// Opens the everyday-services screen on its weather type.
	            	LifeCommonActivity.actionLifeCommon(mActivity, LifeCommonActivity.TYPE_WEATHER);
	            	break;

            	/** 收藏 */
            	case 1:
            		fav();
            	break;
            	/** 历史 */
            	case 2:
            		history();
            		break;
            	/** 意见反馈 */
            	case 3:
            		feedback();
            		break;
            	/** 清除缓存 */
            	case 4:
            		cache();
            		break;
            	/** 免责声明 */
            	case 5:
            		copyRight();
            		break;

            	/** 分享 */
            	case 6:
            		share();
            		break;
            	/** 检查更新 */
            	case 7:
            		update();
            		break;
            	/** 关于 */
            	case 8:
            		about();
            		break;
            	/** 推送设置 */
            	case 10:
            		push();
            		break;
            	/** 推荐安装 */
            	case 11:
            		install();
            		break;
            	/** 城市选择 */
            	case 12:
            		city();
            		break;
            	default:
                break;
            }
        }
        

    }

    private void copyRight() {
        CopyRightActivity.actionCopyRight(mActivity);
    }

    private void feedback() {
    	FeedbackActivity.actionFeedback(mActivity);
    }

    private void city() {
    	CityActivity.actionCity(mActivity);
    }

    private void update() {
        mActivity.showProgressDialoghint();
        UpdateUtils.checkUpdate(mActivity, true);
    }

    private void share() {
    	// The three arrays are read by index, so shareTypes[i], shareTypeNames[i] and
    	// shareTypeIcons[i] together describe one share target.
    	int[] shareTypes = {3, 4, 2, 0, 1};
        String[] shareTypeNames = {"微信",  "微信朋友圈",  "微博",   "信息", "邮件"};
        Integer[] shareTypeIcons = {
        		R.drawable.share_weixin_bg,
        		R.drawable.share_weixinq_bg,
        		R.drawable.share_weibo_bg,
        		R.drawable.share_sms_bg,
        		R.drawable.share_email_bg
        };
        List<ShareGridAdapter.ShareItem> shareItems = new LinkedList<ShareGridAdapter.ShareItem>();
        // count becomes the smallest of the three array lengths, so a shorter array never causes
        // an out-of-range read; with lengths 5, 5 and 5 it stays 5.
        int count = shareTypes.length >= shareTypeNames.length ? shareTypeNames.length
                : shareTypes.length;
        count = count >= shareTypeIcons.length ? shareTypeIcons.length
                : count;
        for (int i = 0; i < count; i++) {
            ShareGridAdapter.ShareItem shareItem = new ShareGridAdapter.ShareItem();
            shareItem.resId = shareTypeIcons[i];
            shareItem.text = shareTypeNames[i];
            shareItem.type = shareTypes[i];
            shareItems.add(shareItem);
        }
        ShareGridAdapter shareGridAdapter = new ShareGridAdapter(mActivity, shareItems);
        // Share content is built for the same type codes, with the app name as title, an empty
        // second text, and the share text and URL from string resources.
        String jsonShareContent = ShareContent.getShareJsonByTypes(shareTypes,
        		mActivity.getString(R.string.app_name), "",
        		mActivity.getString(R.string.tv_more_share_text),
        		mActivity.getString(R.string.tv_more_share_url));
        SharePopupWindowUtils.showShare(mActivity, shareItems, jsonShareContent);
    }

    private void push() {
    	PushActivity.actionPush(mActivity);
    }

    private void cache() {
    	// Nothing is cleared unless the user confirms; cancelling only dismisses the dialog.
    	new AlertDialog.Builder(mActivity)
		.setTitle("提示")
		.setMessage("确定清除所有缓存")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only the image loader's disk and memory caches are cleared; the stored
				// "home_data" preference is left in place.
				ImageLoader.getInstance().clearDiskCache();
				ImageLoader.getInstance().clearMemoryCache();
				mActivity.showToast("清除完成");
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
    }

    private void history() {
    	HistoryActivity.actionHistory(mActivity);
    }

    private void fav() {
    	FavActivity.actionFav(mActivity);
    }

    private void install() {
    	InstallRecommendActivity.actionInstallRecommend(mActivity);
    }

    private void about() {
    	AboutActivity.actionAbout(mActivity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPtrContainer.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // A pull is allowed only when the base class flag mCanPullToRefresh is set and the
                // first grid tile is visible, so dragging in the middle of the list scrolls the
                // grid instead.
                return mCanPullToRefresh && mGridView.getFirstVisiblePosition() == 0;
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout) {
                // No data is reloaded; the refresh header is simply dismissed 2000 ms after the
                // pull starts.
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.refreshComplete();
                    }
                }, 2000);
            }
        });
        setListener();
        // Both the listener and the adapter need mGridView, which initView found; the adapter's
        // list comes from genData.
        mGridView.setAdapter(new MoreGridAdapter(mActivity, genData()));
    }

    private List<MoreGridAdapter.GridItem> genData() {
        List<MoreGridAdapter.GridItem> gridItems = new LinkedList<MoreGridAdapter.GridItem>();
        String[] arrays = mActivity.getResources().getStringArray(R.array.array_new_more);
        for (String string:arrays) {
            MoreGridAdapter.GridItem gridItem = new MoreGridAdapter.GridItem();
            // Each entry has the form icon~label~code; entries without "~", or that do not split
            // into exactly three fields, are skipped. For example, "icon~Label~3" gives the mipmap
            // named icon (id 0 if none exists), the text Label and code 3. A non-numeric code
            // throws NumberFormatException.
            if (string.contains("~")) {
                String[] fields = string.split("~");
                if (fields.length == 3) {
                    gridItem.resId = mActivity.getResources().getIdentifier(fields[0], "mipmap", mActivity.getPackageName());
                    gridItem.text = fields[1];
                    gridItem.position = Integer.parseInt(fields[2]);
                    gridItems.add(gridItem);
                }
            }
        }
        if ("anzhi".equals(getString(R.string.tv_release_app_channel))) {
            gridItems.remove(5);
            gridItems.add(9, new MoreGridAdapter.GridItem(R.mipmap.ic_more_10, "版权和免责", 9));
        }
        return gridItems;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume covers a fragment that is already visible when resumed, and setUserVisibleHint
        // covers one that becomes visible later; mIsInit is cleared first so that only one of them
        // runs handleHomeItem.
        if (getUserVisibleHint() && mIsInit) {
            mIsInit = false;
            handleHomeItem();
        }
        // Once the "install_code_send" preference key exists, the tile with code 11 is removed
        // from the adapter's data. The break right after the removal ends the for-each loop before
        // its iterator advances over the changed list. Later resumes find no such tile.
        if (mActivity.getPreferences().contains("install_code_send")) {
            MoreGridAdapter adapter = (MoreGridAdapter) mGridView.getAdapter();
            for (MoreGridAdapter.GridItem gridItem : adapter.getmData()) {
                if (gridItem.position == 11) {
                    adapter.getmData().remove(gridItem);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void handleHomeItem() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mIsInit) {
            mIsInit = false;
            handleHomeItem();
        }
    }

    /**
     * 获取碎片标题
     */
    @Override
    public String getFragmentTitle() {
        return "更多";
    }

    /**
     * 邮件分享
     */
    @SuppressWarnings("deprecation")
	protected void mailShare(String text) {
        // A mailto: URI opened with ACTION_VIEW, with the subject and body passed as extras.
        Uri uri = Uri.parse("mailto:");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String subjectEmail = "本地搜手机客户端分享";
        intent.putExtra(Intent.EXTRA_SUBJECT, subjectEmail);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        intent.setData(uri);
        // The intent is started only if some activity can handle it; otherwise a toast is shown,
        // which avoids ActivityNotFoundException.
        if (checkMailClient(intent)) {
        	startActivity(intent);
        } else {
        	mActivity.showToast("设备中没有邮件客户端");
        }
    }

    /**
     * 检查邮件客户端
     */
    private boolean checkMailClient(Intent intent) {
        // Flag 0 asks for every matching activity; an empty result means no installed app can take
        // the mail intent.
        List<ResolveInfo> resolveInfos = mActivity.getPackageManager().queryIntentActivities(intent, 0);
        return !resolveInfos.isEmpty();
    }
    
    
}
