/*
 * Shows the detail page for one company, chosen by an id passed in the launching Intent. onCreate
 * inflates a single detail view and asks the presenter for the company. onCompanyFinished fills
 * that view and fires sub-requests for news, products, photos, messages and jobs. Each matching
 * callback shows or hides its own section inside the same shared view, on the UI thread. The page
 * also offers share, dial, map and a favorite toggle; the toggle posts to a collect endpoint and
 * keeps its state in isCollect. initView must run before the presenter is created, because every
 * callback looks up children of mView.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.aclient.adapter.company.CompanyMsgListAdapter;
import com.garvinex.aclient.adapter.company.CompanyNewsListAdapter;
import com.garvinex.aclient.adapter.company.CompanyPhotoGridAdapterEx;
import com.garvinex.aclient.adapter.company.CompanyProductListAdapter;
import com.garvinex.aclient.adapter.company.MyCompanyJobListAdapter;
import com.garvinex.aclient.adapter.share.ShareGridAdapter;
import com.garvinex.aclient.base.AbsImageLoadingListener;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.CompanyItem;
import com.garvinex.aclient.mvp.model.CompanyJobItem;
import com.garvinex.aclient.mvp.model.CompanyJobsItem;
import com.garvinex.aclient.mvp.model.CompanyMsgItem;
import com.garvinex.aclient.mvp.model.CompanyNewsItem;
import com.garvinex.aclient.mvp.model.CompanyPhotoItem;
import com.garvinex.aclient.mvp.model.CompanyProductItem;
import com.garvinex.aclient.mvp.model.FlowItem;
import com.garvinex.aclient.mvp.model.MyCompanyItem;
import com.garvinex.aclient.mvp.model.ResponseResult;
import com.garvinex.aclient.mvp.model.StatisticItem;
import com.garvinex.aclient.mvp.presenter.CompanyPresenter;
import com.garvinex.aclient.mvp.presenter.impl.CompanyPresenterImpl;
import com.garvinex.aclient.mvp.view.CompanyView;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.GsonUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.garvinex.aclient.util.SharePopupWindowUtils;
import com.garvinex.aclient.view.FullyGridLayoutManager;
import com.garvinex.aclient.view.common.CustomListView;
import com.garvinex.gdyp.sharemodule.model.ShareContent;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as both the presenter's view callback target and the click handler for the favorite icon,
 * so onClick below only switches on that icon's id.
 */
public class CompanyDetailActivity extends BaseActivity implements CompanyView,View.OnClickListener{
    /**
     * Intent extra key written by actionCompany and read in onCreate.
     */
    private static final String EXTRA_COMPANY_ID = "companyId";
    private static final String ZERO = "0";

    private CompanyPresenter mCompanyPresenter;
    /**
     * Stays 0 until onCreate reads the extra; every request and launched screen uses this id
     * rather than the id inside the loaded item.
     */
    private long mCompanyId = 0;
    /**
     * Inflated once in initView and reused for the page's whole life. Section callbacks fill it
     * whether or not addCompanyItem has attached it to the container yet.
     */
    private View mView;
    private LinearLayout mLinearContainer;
    private LinearLayout.LayoutParams mLinearLayoutParams;
    /**
     * Starts as the launcher icon. It is replaced by the logo once that loads, and again by the
     * logo view's drawing cache when the share list opens; the last value set is what the share
     * popup receives.
     */
    private Bitmap mCompanyBitmap;
    private CompanyItem mCompanyItem;
    /**
     * 1 means the company is in the user's favorites, 0 means it is not. It is taken from the
     * loaded item, then flipped by the add/delete request callbacks. onClick only acts on 0 or 1.
     */
    private int isCollect;

    /**
     * Entry point for other screens. The id travels as a long extra under EXTRA_COMPANY_ID.
     */
    public static void actionCompany(Activity activity, long companyId) {
        Intent intent = new Intent(activity, CompanyDetailActivity.class);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company);

        //1.init view
        initView();

        // Gives mCompanyBitmap a non-null value before any logo has loaded.
        mCompanyBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_launcher);

        //2.presenter
        mCompanyPresenter = new CompanyPresenterImpl(mActivity, this);
        // Falls back to Constants.DEFAULT_COMPANY_ID when the launching Intent carries no id.
        mCompanyId = getIntent().getLongExtra(EXTRA_COMPANY_ID, Constants.DEFAULT_COMPANY_ID);
        // Kicks off the whole load; the result comes back through onCompanyFinished.
        mCompanyPresenter.doGetCompanyItem(mCompanyId);
    }

    /**
     * Prepares the container, the layout params used for every view added to it, and the detail
     * view itself.
     */
    private void initView() {
        mLinearContainer = (LinearLayout) findViewById(R.id.linear_company_container);
        mLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inflated with no parent, so it has no layout params of its own. addCompanyItem supplies
        // mLinearLayoutParams (full width, wrap height) when it attaches the view.
        mView = LayoutInflater.from(mActivity).inflate(R.layout.layout_company_detail, null);

        // The favorite icon comes from the base activity; clicks go to this class's onClick.
        getIv_fav().setOnClickListener(this);
    }

    @Override
    public CharSequence getActivityTitle() {
        return getString(R.string.tv_activity_company_detail);
    }

    @Override
    public void showProgressDialog() {
        showProgressDialoghint();
    }

    @Override
    public void hideProgressDialog() {
        hideProgressDialogHint();
    }

    /**
     * Sets the toolbar menu icon to share. The listener captures this particular item, so a later
     * reload installs a new listener bound to the new item.
     */
    private void showShareIcon(final CompanyItem companyItem) {
        setMenuResId(R.mipmap.ic_share);
        onMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareChoiceList(companyItem);
            }
        });
    }

    /**
     * Builds the share text from a fixed prefix plus the company name and address. Three parallel
     * arrays describe the share targets; VIP companies get one extra entry. The grid items are
     * built from those arrays, and the popup is opened with the logo bitmap.
     */
    private void showShareChoiceList(CompanyItem companyItem) {
        //分享内容
        String shareContent = "我在示例黄页上发现：";
        shareContent += companyItem.companyname;
        shareContent += companyItem.address;
        shareContent += ",更多详情：";

        // The three arrays are read by index in step, so entry i of each describes the same share
        // target.
        int[] shareTypes = null;
        String[] shareTypeNames = null;
        Integer[] shareTypeIcons = null;
        // share type codes: WeChat, WeChat Moments, Weibo, SMS, e-mail (and QR code for VIP)
        if (!companyItem.isVip()) {
            shareTypes = new int[]{3, 4, 2, 0, 1};
            shareTypeNames = new String[]{"微信","微信朋友圈","微博","信息","邮件"};
            shareTypeIcons = new Integer[]{R.drawable.share_weixin_bg,R.drawable.share_weixinq_bg,R.drawable.share_weibo_bg,R.drawable.share_sms_bg,R.drawable.share_email_bg};

        } else {
            shareTypes = new int[]{3, 4, 2, 0, 1, 7};
            shareTypeNames = new String[]{"微信","微信朋友圈","微博","信息","邮件","二维码"};
            shareTypeIcons = new Integer[]{R.drawable.share_weixin_bg,R.drawable.share_weixinq_bg,R.drawable.share_weibo_bg,R.drawable.share_sms_bg,R.drawable.share_email_bg,R.mipmap.ic_ecode};
        }

        List<ShareGridAdapter.ShareItem> shareItems = new LinkedList<>();
        // count is the smallest of the three array lengths, so the loop below cannot index past
        // the end of any of them. Non-VIP: 5, 5, 5 gives 5. VIP: 6, 6, 6 gives 6. If one array
        // were shorter, say 6, 6, 5, count would be 5.
        int count = shareTypes.length >= shareTypeNames.length ? shareTypeNames.length : shareTypes.length;
        count = count >= shareTypeIcons.length ? shareTypeIcons.length : count;

        for (int i = 0; i < count; i++) {
            ShareGridAdapter.ShareItem shareItem = new ShareGridAdapter.ShareItem();
            shareItem.resId = shareTypeIcons[i];
            shareItem.text = shareTypeNames[i];
            shareItem.type = shareTypes[i];
            shareItems.add(shareItem);
        }

        // The adapter is built here, but the popup below receives shareItems directly.
        ShareGridAdapter shareGridAdapter = new ShareGridAdapter(mActivity, shareItems);

        // Passes all type codes, not only the first count, together with the name, logo URL, text
        // and website URL, and gets back one JSON string for the share popup.
        String jsonShareContent = ShareContent.getShareJsonByTypes(shareTypes, companyItem.companyname, companyItem.logo, shareContent, companyItem.websiteurl);

        // Disabling the drawing cache discards any old snapshot; enabling it and calling
        // getDrawingCache builds a new one. The shared bitmap therefore matches whatever the logo
        // view shows right now, either the default image or the loaded logo.
        ImageView imageView = (ImageView) mView.findViewById(R.id.iv_image);
        imageView.setDrawingCacheEnabled(false);
        imageView.setDrawingCacheEnabled(true);
        mCompanyBitmap = imageView.getDrawingCache();
        SharePopupWindowUtils.showShare(mActivity, shareItems, jsonShareContent, mCompanyBitmap, companyItem);
    }

    /**
     * Dialog variant of the share menu, built from a string array resource. Position 0 sends an
     * SMS, 1 adds the company to the local favorites, and 2 opens the QR screen.
     */
    private void showShareChoiceDialog(final CompanyItem companyItem) {
        ArrayList<String> choiceList = new ArrayList<>();
        choiceList.addAll(Arrays.asList(getResources().getStringArray(R.array.array_company_detail_share)));
        // Drops the third resource entry for non-VIP companies and for companies with no website
        // URL. The dialog then has one fewer row, and later entries move up one index.
        if (!companyItem.isVip() || TextUtils.isEmpty(companyItem.websiteurl)) {
            choiceList.remove(2);
        }
        final CharSequence[] items = new String[choiceList.size()];
        for(int i = 0; i < choiceList.size(); i++) {
            items[i] = choiceList.get(i);
        }

        new AlertDialog.Builder(mActivity).setTitle("分享选择")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 0) {
                            sendSms(companyItem);
                        } else if (i == 1) {
                            // The application's addFavItem result picks the toast: true means
                            // added, false means it was already in the favorites list.
                            boolean isSuccess = Application.getInstance().addFavItem(companyItem);
                            if (DebugUtils.isShowDebug(mActivity)){
                                System.out.println("isSuccess = " + isSuccess);
                            }
                            if (isSuccess) {
                                mActivity.showToast("收藏成功");
                            } else {
                                mActivity.showToast("已经在收藏列表了");
                            }
                        } else if (i == 2) {
                            //二维码
                            if(companyItem.isVip()){
                                // Copies only the fields the QR screen needs into a MyCompanyItem.
                                // The company name fills both name and companyname.
                                MyCompanyItem myCompanyItem = new MyCompanyItem();
                                myCompanyItem.setWebsiteurl(companyItem.websiteurl);
                                myCompanyItem.setName(companyItem.companyname);
                                myCompanyItem.setWebsite(companyItem.website);
                                myCompanyItem.setAddress(companyItem.address);
                                myCompanyItem.setCompanyname(companyItem.companyname);
                                myCompanyItem.setCity(companyItem.city);
                                myCompanyItem.setCompanyid(companyItem.companyid);
                                QRCompanyActivity.actionQR(mActivity,myCompanyItem);
                            }
                        } else if (i == 2) {
                            sharedWithWeibo();
                        }
                    }
                }).create().show();
    }

    private void sharedWithWeibo() {

    }

    /**
     * Opens the SMS composer with no recipient ("smsto:" with an empty address), pre-filled with
     * name, address, telephone and website URL joined into one string.
     */
    private void sendSms(CompanyItem companyItem) {
        String content = companyItem.companyname + "   地址：" + companyItem.address + "电话：" + companyItem.telephone + "网址：" + companyItem.websiteurl;
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        sendIntent.putExtra("sms_body", content);
        mActivity.startActivity(sendIntent);
    }

    /**
     * Fills the detail view from the loaded company and attaches it to the container. It hides and
     * detaches the view first, so a failed load leaves nothing shown.
     */
    private void addCompanyItem(final CompanyItem companyItem) {

        // Removing the view first lets this method run more than once. addView would throw if
        // mView still had a parent.
        mLinearContainer.removeView(mView);
        mView.setVisibility(View.GONE);
        // A null item, or one with an empty name, counts as a failed load. The method shows a
        // toast and returns, leaving the view detached and GONE.
        if (companyItem == null || TextUtils.isEmpty(companyItem.companyname)) {
            mActivity.showToast("获取企业信息失败");
            return;
        }
        // Any value other than 1 shows the empty heart.
        isCollect =  companyItem.isCollect;
        if(isCollect == 1){
            getIv_fav().setImageResource(R.mipmap.heart_already);
        }else{
            getIv_fav().setImageResource(R.mipmap.heart_not);
        }
        mView.setVisibility(View.VISIBLE);

        // The share icon only appears once a valid company has loaded, so sharing always has an
        // item.
        showShareIcon(companyItem);

        final ImageView ivLogo = (ImageView) mView.findViewById(R.id.iv_image);
        TextView tvHui = (TextView) mView.findViewById(R.id.tv_hui);
        TextView tvCompanyName = (TextView) mView.findViewById(R.id.tv_company_name);
        TextView tvCompanyIntroduce = (TextView) mView.findViewById(R.id.tv_company_introduce);
        LinearLayout company_info_layout = (LinearLayout) mView.findViewById(R.id.company_info_layout);
        LinearLayout linearStarContainer = (LinearLayout) mView.findViewById(R.id.linear_star_container);
        LinearLayout linearCompanyTel = (LinearLayout) mView.findViewById(R.id.linear_company_tel_container);
        LinearLayout linearCompanyAddress = (LinearLayout) mView.findViewById(R.id.linear_company_address_container);
        TextView tvCompanyAddress = (TextView) mView.findViewById(R.id.tv_company_address);
        TextView tvCompanyCity = (TextView) mView.findViewById(R.id.tv_company_city);
        TextView tvCompanyServerUrl = (TextView) mView.findViewById(R.id.tv_server_url);
        TextView tvMessageMore = (TextView) mView.findViewById(R.id.tv_message_more);
        TextView tvPhotoMore = (TextView) mView.findViewById(R.id.tv_company_photo_more);
        TextView tvProductMore = (TextView) mView.findViewById(R.id.tv_company_product_more);
        TextView tvNewsMore = (TextView) mView.findViewById(R.id.tv_company_news_more);
        TextView tvRecruitmentMore = (TextView) mView.findViewById(R.id.tv_company_recruitment_more);
        //是否VIP
        tvHui.setVisibility(companyItem.isVip()?View.VISIBLE:View.GONE);

        //是否有公司简介
        company_info_layout.setVisibility(companyItem.info==null || companyItem.info.length()<=0?View.GONE:View.VISIBLE);
        // Opens the full introduction. The section is hidden above when info is null or empty, so
        // in that case this listener cannot be reached.
        company_info_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CompanyIntroduceActivity.startActivity(CompanyDetailActivity.this,companyItem.info);
            }
        });

        //更多 留言
        tvMessageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each "more" link opens the full list screen for mCompanyId. The false flag
                // passed here and to several links below is forwarded as given.
                CompanyMsgActivity.actionCompnyMsg(mActivity,mCompanyId,false);
            }
        });
        //更多 相册
        tvPhotoMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyCompanyGalleryActivity.actionMyGallery(mActivity,mCompanyId,false);
            }
        });
        //更多 产品
        tvProductMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyCompanyProductActivity.actionMyCompnyProduct(mActivity,mCompanyId,false);
            }
        });
        //更多 新闻
        tvNewsMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CompanyNewsActivity.actionCompnyNews(mActivity,mCompanyId);
            }
        });
        //更多 招聘
        tvRecruitmentMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The jobs screen also receives the company's city name and city id from the
                // loaded item.
                MyCompanyJobsActivity.actionMyCompnyJobs(mActivity,mCompanyId,false,companyItem.city,companyItem.cityid);
            }
        });

        LinearLayout.LayoutParams layoutParams = null;
        ImageView imageView = null;

        // Converts 3dp to pixels, rounding to nearest. At density 2.0, 2.0 * 3 + 0.5 = 6.5, which
        // truncates to 6 px.
        int padding = (int) (getResources().getDisplayMetrics().density * 3 + 0.5f);

        // Adds five identical star images each time this runs. The first star has no padding; the
        // other four get a left gap of twice the padding, plus top and bottom padding.
        for (int i = 0; i< 5; i++) {
            layoutParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);

            imageView = new ImageView(this);
            imageView.setImageResource(R.mipmap.ic_star);
            if (i > 0) {
                imageView.setPadding(padding * 2, padding, 0, padding);
            }
            linearStarContainer.addView(imageView, layoutParams);
        }
        // Shows the default image at once. The asynchronous load below replaces it only if the
        // logo URL is usable and the image loads.
        ivLogo.setImageResource(R.mipmap.ic_locoso_default_image);
        String logo = companyItem.logo;
        if (!TextUtils.isEmpty(logo) && URLUtil.isValidUrl(logo)) {
            // Logo URLs may carry a "{0}" template slot. It is filled with the literal "3" before
            // loading; URLs without it are used unchanged.
            if (logo.contains("{0}")) {
                logo = logo.replace("{0}", "3");
            }

            // Loads the logo through the image loader rather than binding it to the view. On
            // success both the visible logo and the bitmap kept for sharing are updated.
            ImageLoader.getInstance().loadImage(logo, new AbsImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ivLogo.setImageBitmap(loadedImage);
                    mCompanyBitmap = loadedImage;
                }
            });
        }

        tvCompanyAddress.setText(companyItem.address);

        String tvCityStr = TextUtils.isEmpty(companyItem.province)?companyItem.city:companyItem.province + "-" + companyItem.city;
        // Builds the location line from city and area. City "A" with area "B" gives "A - B"; an
        // empty city shows only the area; an empty area shows only the city.
        tvCityStr = companyItem.city;
        if (TextUtils.isEmpty(tvCityStr)) {
            tvCityStr = companyItem.area;
        } else if (!TextUtils.isEmpty(companyItem.area)) {
            tvCityStr += (" - " + companyItem.area);
        }
        tvCompanyCity.setText(tvCityStr);

        tvCompanyName.setText(companyItem.companyname);
        tvCompanyServerUrl.setText(companyItem.websiteurl);

        linearCompanyTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Several numbers may be stored in one space-separated string. "111 222" splits
                // into two entries and opens a chooser; a single number dials directly.
                String tels = companyItem.telephone;
                if (!TextUtils.isEmpty(tels)) {
                    if (tels.split(" ").length > 1) {
                        showSelectDialog(tels.split(" "));
                    } else {
                        // ACTION_DIAL only fills in the dialer, so the user still has to confirm
                        // the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("tel:" + tels));
                        startActivity(intent);
                    }
                } else {
                    mActivity.showToast("企业电话为空");
                }
            }
        });

        linearCompanyAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both coordinates must be present for the map screen; if either is missing, an
                // info dialog appears instead.
                if (TextUtils.isEmpty(companyItem.mapx) || TextUtils.isEmpty(companyItem.mapy)) {
                    showNoMapDialog();
                } else {
                    MapActivity.actionMap(mActivity, companyItem.mapx, companyItem.mapy);
                }
            }
        });

        // Attached last, after every child has been set, using the shared full-width layout
        // params.
        mLinearContainer.addView(mView, mLinearLayoutParams);
    }


    /**
     * Lists the phone numbers split from the telephone string and dials the one tapped. The index
     * i from the dialog maps straight into items.
     */
    private void showSelectDialog(final String[] items) {
        new AlertDialog.Builder(mActivity).setTitle("电话选择")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("tel:" + items[i]));
                        startActivity(intent);
                    }
                }).create().show();
    }

    /**
     * Info dialog shown when the company has no map coordinates; its only button dismisses it.
     */
    private void showNoMapDialog() {
        new AlertDialog.Builder(mActivity).setTitle("提示")
                .setMessage("该企业无地图信息")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    @Override
    public void onCompanyFinished(final CompanyItem companyItem) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();

                // Requests the preview data for each section, all from page 1. Page sizes: news 2,
                // products 2, photos 4, messages 20, jobs 2. Messages are trimmed to two when
                // shown. These requests go out before addCompanyItem runs; their callbacks only
                // use mView, which already exists.
                mCompanyPresenter.doGetSubNews(mCompanyId, 1, 2);
                mCompanyPresenter.doGetCompanySubProduct(mCompanyId, 1, 2);
                mCompanyPresenter.doGetSubPhotos(mCompanyId, 1, 4);
                mCompanyPresenter.doGetSubMessage(mCompanyId, 1, 20);
                mCompanyPresenter.doGetSubJobs(mCompanyId, 1, 2);
                // Stores the loaded company in mCompanyItem; the header fill uses the same object.
                mCompanyItem = companyItem;
                addCompanyItem(companyItem);
                // record this company in the user's browse history
                String url = "https://api.directory.example/v3/collecbrowse?act=up_my_browse&userType=1"+ "&companyId=" + mCompanyId;
                // A browse record is posted only when the stored session JSON is non-empty and the
                // application also holds an account. The account sent is parsed from the stored
                // JSON, not taken from the application.
                String accountJson = mActivity.getPreferences().getString("session", null);
                if (!TextUtils.isEmpty(accountJson) && Application.getAccount() != null) {
                    Account account = new Gson().fromJson(accountJson, Account.class);
                    if (account != null && account.getSession() != null) {
                            // Builds the form field "subgson" from the account with an empty model
                            // string; the company id travels in the URL query instead.
                            String subgson = DataUtils.genGetMyCompanySubGson(account, "");
                        System.out.println("subgson = " + subgson);
                            RequestBody body = new FormEncodingBuilder()
                                    .add("subgson", subgson)
                                    .build();
                            Request request = new Request.Builder()
                                    .url(url)
                                    .post(body)
                                    .build();

                        // The browse record is fire-and-forget: both failure and response are
                        // ignored, and the page does not depend on it.
                        OkHttpUtils.asyncExecute(request, new Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                            }

                            @Override
                            public void onResponse(Response response) throws IOException {
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    public void onCompanyStatisticFinished(final StatisticItem companyStatisticItem) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (companyStatisticItem != null) {

                    TextView tvMessage = (TextView) mView.findViewById(R.id.tv_company_message);
                    final TextView tvCompanyFlow = (TextView) mView.findViewById(R.id.tv_company_flow);

                    OnClickListenerImpl onClickListener = new OnClickListenerImpl(companyStatisticItem);

                    // Writes the message count into its TextView; the flow count is fetched
                    // separately below.
                    setCompanyData(companyStatisticItem);

                    // Flow numbers come from a separate endpoint keyed by the company id, with no
                    // session.
                    String flowUrl = "http://flow.directory.example/getFlow?view=mobile&type=a&id=" + mCompanyId;
                    Request flowRequest = new Request.Builder().url(flowUrl).build();
                    OkHttpUtils.asyncExecute(flowRequest, new Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {

                        }

                        @Override
                        public void onResponse(Response response) throws IOException {
                            // Only a successful, non-empty response that parses to a FlowItem
                            // whose field s is a non-empty list updates the view. Any other
                            // outcome leaves the flow text as it was.
                            if (response.isSuccessful()) {
                                String json = response.body().string();
                                if (!TextUtils.isEmpty(json)) {
                                    final FlowItem flowItem =
                                            GsonUtils.jsonToClass(json, FlowItem.class);
                                    if (flowItem != null && flowItem.s != null && !flowItem.s.isEmpty()) {
                                        // The response arrives off the UI thread, so the TextView
                                        // update is posted back to it.
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Field t is turned into text by concatenating it
                                                // with an empty string.
                                                tvCompanyFlow.setText("" + flowItem.t);
                                            }
                                        });

                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onCompanySubNewsFinished(final List<CompanyNewsItem> companySubNewsItems) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (companySubNewsItems != null && companySubNewsItems.size() > 0) {
                    mView.findViewById(R.id.company_news_layout).setVisibility(View.VISIBLE);
                    //需要根据有无新闻的数量来进行设置
                    CompanyNewsListAdapter companyNewsListAdapter = new CompanyNewsListAdapter(mActivity, companySubNewsItems, false);
                    CustomListView list_news_view = (CustomListView)  mView.findViewById(R.id.list_news_view);

                    list_news_view.setAdapter(companyNewsListAdapter);
                    list_news_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Opens the tapped item from the captured list; the index matches
                            // because the adapter holds this same list.
                            CompanyNewsDetailActivity.actionNews(mActivity, companySubNewsItems.get(i));
                        }
                    });
                } else {
                    mView.findViewById(R.id.company_news_layout).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onCompanySubProductFinished(final List<CompanyProductItem> companyProductItems) {
        System.out.println("devlog:company sub product finished.");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (companyProductItems != null && companyProductItems.size() > 0) {
                    mView.findViewById(R.id.company_product_layout).setVisibility(View.VISIBLE);
                    CustomListView list_product_view = (CustomListView) mView.findViewById(R.id.list_product_view);
                    list_product_view.setAdapter(new CompanyProductListAdapter(mActivity, companyProductItems, false));
                    list_product_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            CompanyProductItem companyProductItem = (CompanyProductItem) adapterView.getAdapter().getItem(position);
                            // Opens the image pager at the tapped position over the whole product
                            // list. The list is cast to Serializable for the Intent, so the
                            // runtime list passed to this callback must be serializable.
                            ImagePagerActivity.startActivity(mActivity, position, companyProductItems.size(), (Serializable) companyProductItems, "产品浏览");
                        }
                    });
                } else {
                    mView.findViewById(R.id.company_product_layout).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onCompanySubPhotoFinished(final List<CompanyPhotoItem> companyPhotoItems) {
        System.out.println("devlog:company sub photos finished.");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (companyPhotoItems != null && companyPhotoItems.size() > 0) {
                    mView.findViewById(R.id.company_photo_layout).setVisibility(View.VISIBLE);

                    RecyclerView photoRecyclerView = (RecyclerView) mView.findViewById(R.id.photoRecyclerView);
                    // FullyGridLayoutManager is used in place of the stock grid manager for this
                    // grid, which sits inside the scrolling detail layout.
                    photoRecyclerView.setLayoutManager(new FullyGridLayoutManager(CompanyDetailActivity.this, 4));
                    photoRecyclerView.setItemAnimator(new DefaultItemAnimator());

                    CompanyPhotoGridAdapterEx photoGridAdapter = new CompanyPhotoGridAdapterEx(CompanyDetailActivity.this,companyPhotoItems);
                    photoRecyclerView.setAdapter(photoGridAdapter);

                } else {
                    mView.findViewById(R.id.company_photo_layout).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onCompanySubMessageFinished(final List<CompanyMsgItem> companyMsgItems) {
        System.out.println("devlog:company sub message finished.");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (companyMsgItems != null && companyMsgItems.size() > 0) {
                    mView.findViewById(R.id.company_message_layout).setVisibility(View.VISIBLE);
                    List<CompanyMsgItem> shownMsgItems = null;
                    if (companyMsgItems.size() > 2) {
                        // subList is a view over the received list, so the preview reflects that
                        // list rather than a copy. With 20 messages received, entries 0 and 1 are
                        // shown.
                        shownMsgItems = companyMsgItems.subList(0,2);
                    } else {
                        shownMsgItems = companyMsgItems;
                    }
                    CompanyMsgListAdapter companyMsgsListAdapter = new CompanyMsgListAdapter(mActivity, shownMsgItems);
                    CustomListView list_msg_view = (CustomListView) mView.findViewById(R.id.list_message_view);
                    list_msg_view.setAdapter(companyMsgsListAdapter);
                    list_msg_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                            // The item comes from the adapter, so position i always refers to one
                            // of the at most two shown messages.
                            CompanyMsgItem companyMsgItem = (CompanyMsgItem) adapterView.getAdapter().getItem(i);
                            CompanyMsgDetailActivity.actionMsg(mActivity, companyMsgItem, false, i);

                        }
                    });
                } else {
                    mView.findViewById(R.id.company_message_layout).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onCompanySubJobsFinished(final CompanyJobsItem companyJobsItem) {
        System.out.println("devlog:company subjobs finished.");
        if (companyJobsItem != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<CompanyJobItem> jobsItems = companyJobsItem.getJoblist();
                    if (jobsItems != null && jobsItems.size() > 0) {
                        mView.findViewById(R.id.company_job_layout).setVisibility(View.VISIBLE);
                        List<CompanyJobItem> shownJobItems = null;
                        if (jobsItems.size() > 2) {
                            // Caps the preview at two jobs, the same way as messages.
                            shownJobItems = jobsItems.subList(0,2);
                        } else {
                            shownJobItems = jobsItems;
                        }
                        // This adapter takes its data through addJobs rather than its constructor;
                        // the list view gets no item click handler here.
                        MyCompanyJobListAdapter myCompanyJobListAdapter = new MyCompanyJobListAdapter(mActivity,false);
                        myCompanyJobListAdapter.addJobs(shownJobItems);
                        CustomListView list_job_view = (CustomListView) mView.findViewById(R.id.list_job_view);
                        list_job_view.setAdapter(myCompanyJobListAdapter);

                    } else {
                        mView.findViewById(R.id.company_job_layout).setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Sets the message count text from the statistics item. It needs mView's children, so it runs
     * after initView.
     */
    public void setCompanyData(StatisticItem companyStatisticItem) {
        TextView tvMessage = (TextView) mView.findViewById(R.id.tv_company_message);
        tvMessage.setText(companyStatisticItem.mesgcount);
    }

    @Override
    public void onCompanyProductFinished(final List<CompanyProductItem> companyProductItems) {
        System.out.println("devlog:company product finished.");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mView stays GONE after a failed load, and also before the first successful fill,
                // so products that arrive then are dropped.
                if (companyProductItems != null && companyProductItems.size() > 0 && mView.getVisibility() == View.VISIBLE) {
                    //需要根据有无产品来设定
                    CustomListView list_product_view = (CustomListView) mView.findViewById(R.id.list_product_view);
                    list_product_view.setAdapter(new CompanyProductListAdapter(mActivity, companyProductItems, false));
                    list_product_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            CompanyProductItem companyProductItem = (CompanyProductItem) adapterView.getAdapter().getItem(i);
                            ImagePagerActivity.startActivity(mActivity, i, companyProductItems.size(), (Serializable) companyProductItems, "产品浏览");
                        }
                    });

                    // Each call inflates a separate product block and appends it to the container
                    // below the detail view. A second call adds a second block.
                    View productView = LayoutInflater.from(mActivity).inflate(R.layout.layout_company_product,null);
                    CustomListView customListView = (CustomListView) productView.findViewById(R.id.lv_custom_listview);
                    customListView.setAdapter(new CompanyProductListAdapter(mActivity, companyProductItems, false));
                    View tv_more = productView.findViewById(R.id.tv_more);
                    tv_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The "more" link in this block opens the full product list for
                            // mCompanyId.
                            CompanyProductActivity.actionCompnyProduct(mActivity,mCompanyId);
                        }
                    });
                    customListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            CompanyProductItem companyProductItem = (CompanyProductItem) adapterView.getAdapter().getItem(i);
                            ImagePagerActivity.startActivity(mActivity, i, companyProductItems.size(), (Serializable) companyProductItems, "产品浏览");
                        }
                    });
                    mLinearContainer.addView(productView,mLinearLayoutParams);
                }
            }
        });
    }

    /**
     * Click handler for the statistics rows. It captures one StatisticItem and routes by view id
     * to the full list screen for mCompanyId; unknown ids do nothing.
     */
    private class OnClickListenerImpl implements View.OnClickListener {

        StatisticItem item;
        public OnClickListenerImpl(StatisticItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.linear_company_note_container:
                    if (TextUtils.isEmpty(item.mesgcount) || "0".equals(item.mesgcount)) {

                    }
                    CompanyMsgActivity.actionCompnyMsg(mActivity, mCompanyId);
                    break;
                case R.id.linear_company_news_container:
                    if (TextUtils.isEmpty(item.newscount) || "0".equals(item.newscount)) {

                    }
                    CompanyNewsActivity.actionCompnyNews(mActivity,mCompanyId);
                    break;
                case R.id.linear_company_product_container:
                    if (TextUtils.isEmpty(item.procount) || "0".equals(item.procount)) {

                    }
                    CompanyProductActivity.actionCompnyProduct(mActivity, mCompanyId);
                    break;
                case R.id.linear_company_photo_container:
                    if (TextUtils.isEmpty(item.photocount) || "0".equals(item.photocount)) {

                    }
                    CompanyPhotoActivity.actionCompnyPhoto(mActivity, mCompanyId);
                    break;
                case R.id.linear_company_job_container:
                    if (!"0".equals(item.mesgcount)) {

                    }
                    CompanyJobActivity.actionCompnyJob(mActivity, mCompanyId,false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles taps on the favorite icon. Both add and delete require a logged-in account and show
     * a toast otherwise; any isCollect value other than 0 or 1 does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_fav:
                //收藏/取消收藏
                Account account = Application.getAccount();
                if(isCollect == 0){//未收藏
                    if (account == null) {
                        showToast("尚未登录");
                        return;
                    }
                    addToHeart();
                }else if(isCollect == 1){//已收藏
                    if (account == null) {
                        showToast("尚未登录");
                        return;
                    }
                    deleteHeart();
                }
                break;
        }
    }

    /**
     * Posts an add-favorite request: company id in the query string, account in "subgson". The
     * progress dialog is shown before the request and hidden in both callbacks.
     */
    private void addToHeart(){
        String url = "https://api.directory.example/v3/collecbrowse?act=up_my_collect&userType=1"+ "&companyId=" + mCompanyId;
        String accountJson = mActivity.getPreferences().getString("session", null);
        // Same two-source session check as the browse record: stored session JSON and an
        // application account must both exist.
        if (!TextUtils.isEmpty(accountJson) && Application.getAccount() != null) {
            Account account = new Gson().fromJson(accountJson, Account.class);
            if (account != null && account.getSession() != null) {
                showProgressDialog();
                String subgson = DataUtils.genGetMyCompanySubGson(account, "");
                System.out.println("subgson = " + subgson);
                RequestBody body = new FormEncodingBuilder()
                        .add("subgson", subgson)
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

                OkHttpUtils.asyncExecute(request, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        hideProgressDialog();
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        hideProgressDialog();
                        if(response.isSuccessful()){
                            String json = response.body().string();
                            if (!TextUtils.isEmpty(json)) {
                                System.out.println("devlog: to heart = " + json);
                                ResponseResult responseResult = GsonUtils.jsonToClass(json,ResponseResult.class);
                                // Only a parsed result whose success field equals the string
                                // "true" updates the heart; anything else leaves the icon and
                                // isCollect unchanged.
                                if("true".equals(responseResult.success)){
                                    // The icon and state change are posted to the UI thread, so
                                    // the view and isCollect change together there.
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getIv_fav().setImageResource(R.mipmap.heart_already);
                                            isCollect = 1;
                                        }
                                    });

                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Posts a delete-favorite request. Unlike addToHeart, the company id is not in the URL; it is
     * passed as the model string inside "subgson".
     */
    private void deleteHeart(){
        String url = "https://api.directory.example/v3/collecbrowse?act=del_my_collect&userType=1";
        System.out.println("del url = " + url);
        String accountJson = mActivity.getPreferences().getString("session", null);
        // Only the stored session JSON is checked here. The application account has already been
        // checked by onClick before this method runs.
        if (!TextUtils.isEmpty(accountJson)) {
            Account account = new Gson().fromJson(accountJson, Account.class);
            if (account != null && account.getSession() != null) {
                showProgressDialog();
                // The id is turned into its decimal string, so 1024 becomes "1024".
                String model = "" + mCompanyId;
                String subgson = DataUtils.genGetMyCompanySubGson(account, model);
                System.out.println("subgson = " + subgson);
                RequestBody body = new FormEncodingBuilder()
                        .add("subgson", subgson)
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

                OkHttpUtils.asyncExecute(request, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        System.out.println("e = " + e.toString());
                        // The failure callback posts the dialog hide to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                            }
                        });

                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        hideProgressDialog();
                        if (response.isSuccessful()) {
                            String json = response.body().string();
                            System.out.println(" json = " + json);
                            // Success is detected by the raw body containing "true" anywhere, not
                            // by parsing it. A body like {"success":"true"} passes, and so would
                            // any other body containing that text.
                            if(!TextUtils.isEmpty(json) && json.contains("true")){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Hides the progress dialog again on the UI thread, then
                                        // resets the heart icon and isCollect to the not-collected
                                        // state.
                                        hideProgressDialog();
                                        getIv_fav().setImageResource(R.mipmap.heart_not);
                                        isCollect = 0;
                                    }
                                });

                            }
                        }
                    }
                });
            }
        }


    }


}
