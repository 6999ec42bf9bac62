/*
 * Lets the user pick a city within a module and hands the choice back to the calling screen as an
 * activity result. Callers start it through the static helper, which packs the module and the
 * current city into the intent. With no current city, the module's city list is shown directly.
 * Otherwise the current city's data is fetched asynchronously, and onResponse fills
 * mGoBackCityItem from the parent fields before showing the list. Tapping a list row or the
 * go-back text both finish the screen with RESULT_OK and a ModuleCityItem under the "city_item"
 * key.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.base.BaseAdapter;
import com.garvinex.aclient.mvp.model.CityItem;
import com.garvinex.aclient.mvp.model.ModuleCityItem;
import com.garvinex.aclient.mvp.model.ModuleItem;
import com.garvinex.aclient.util.NetWorkUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class CitySelectActivity extends BaseActivity {
    /**
     * Keys read back in onCreate, so the helper and onCreate must use the same constants.
     */
    public static final String EXTRA_MODULE_ITEM = "module_item";
    public static final String EXTRA_MODULE_CITY_ITEM = "module_city_item";

    private View mFooterView;
    private ListView mListView;
    private ModuleItem mModuleItem;
    private ModuleCityItem mCurrentCityItem;
    /**
     * Created up front so the go-back click always has an object to send. Its name and line stay
     * unset until onResponse fills them, so tapping go-back before a response returns an empty
     * item.
     */
    private ModuleCityItem mGoBackCityItem = new ModuleCityItem();
    private LinearLayout mLinearContainer;
    private TextView mTvCurrentCity;
    private TextView mTvGoBackCity;

    /**
     * The request code is SearchResultActivity.REQUEST_CITY_CODE, so that screen's
     * onActivityResult receives the chosen "city_item". Passing a null currentItem makes onCreate
     * list the module's cities without a network request.
     */
    public static void actionCitySelectFroResult(Activity activity, ModuleItem moduleItem, ModuleCityItem currentItem) {
        Intent intent = new Intent(activity, CitySelectActivity.class);
        intent.putExtra(EXTRA_MODULE_ITEM, moduleItem);
        intent.putExtra(EXTRA_MODULE_CITY_ITEM, currentItem);
        activity.startActivityForResult(intent, SearchResultActivity.REQUEST_CITY_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_city_select);
        // Must run before the branches below, because they use mTvCurrentCity and mListView.
        initView();
        mModuleItem = (ModuleItem) getIntent().getSerializableExtra(EXTRA_MODULE_ITEM);
        mCurrentCityItem = (ModuleCityItem) getIntent().getSerializableExtra(EXTRA_MODULE_CITY_ITEM);
        if (NetWorkUtils.isNetworkAvailable(mActivity)) {
            //网络未断开
            if (mCurrentCityItem == null) {
                mTvCurrentCity.setText("当前地区：全部地区");
                // With no current city, no request is sent and no progress dialog appears.
                mListView.setAdapter(new CityListPopupAdapter(mActivity, mModuleItem.listCity));
            } else {
                // The current city's cityline is sent as the id query parameter. The reply arrives
                // in onResponse or onFailure.
                String url = "http://api.directory.example/v2/city.action?act=getmodel&id=" + mCurrentCityItem.cityline;
                System.out.println("url = " + url);
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                // This activity is the callback. The progress dialog shown next is hidden in both
                // callbacks.
                OkHttpUtils.asyncExecute(request, this);
                showProgressDialoghint();
            }
        } else {
            // When offline, the list is cleared, the empty view is shown, and no request is made.
            mListView.setAdapter(null);
            mActivity.showToast("当前网络不可用");
            mListView.setEmptyView(findViewById(android.R.id.empty));
        }
        // Runs in every branch, including the offline one, so row and go-back clicks are always
        // wired.
        setListener();
    }


    @Override
    public void onFailure(Request request, IOException e) {
        super.onFailure(request, e);
        hideProgressDialogHint();
        // The callback may run off the main thread, so all view changes are posted through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.showToast("获取地区信息失败");
                mListView.setAdapter(null);
                mListView.setEmptyView(findViewById(android.R.id.empty));
            }
        });
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // Hidden first, so the dialog also closes on unsuccessful or unparsable replies. Those
        // cases leave the list unchanged and show no toast.
        hideProgressDialogHint();
        if (response.isSuccessful()) {
            String json = response.body().string();
            System.out.println("json = " + json);
            if (!TextUtils.isEmpty(json)) {
                // Only fields marked with Gson's Expose annotation are read from the JSON.
                final CityItem cityItem = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, CityItem.class);
                // A null item or an empty line leaves the screen without an adapter.
                if (cityItem != null && !TextUtils.isEmpty(cityItem.getLine())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(cityItem.getParentline())) {
                                //没有父节点时设为000000，并隐藏返回上一层
                                cityItem.setParentline("000000");
                                mTvGoBackCity.setVisibility(View.GONE);
                            }
                            // The parent's names and line become the item returned when the
                            // go-back text is clicked.
                            mGoBackCityItem.cityname = cityItem.getParentnames();
                            mGoBackCityItem.cityline = cityItem.getParentline();
                            mLinearContainer.setVisibility(View.VISIBLE);
                            mTvCurrentCity.setText("当前地区：" + cityItem.getName());
                            // The list still shows the module's own city list rather than cities
                            // taken from the response.
                            mListView.setAdapter(new CityListPopupAdapter(mActivity, mModuleItem.listCity));
                            if (mModuleItem.listCity.isEmpty()) {
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * The row handler returns the tapped item. The go-back handler returns mGoBackCityItem.
     */
    private void setListener() {
        mListView.setOnItemClickListener(new OnItemClickListenerImpl());
        mTvGoBackCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("city_item", mGoBackCityItem);
                setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            }
        });
    }

    private void initView() {
        mLinearContainer = (LinearLayout) findViewById(R.id.linear_container);
        mListView = (ListView) findViewById(R.id.lv_listview);
        mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.layout_listview_footer, null);
        mTvCurrentCity = (TextView) findViewById(R.id.tv_current_city);
        mTvGoBackCity = (TextView) findViewById(R.id.tv_goback_city);
        mFooterView.setVisibility(View.GONE);
    }

    @Override
    public CharSequence getActivityTitle() {
        return getString(R.string.tv_activity_city_select);
    }

    /**
     * Each row shows the city name and its count as text, with the image forced visible.
     */
    public class CityListPopupAdapter extends BaseAdapter<ModuleCityItem> {

        public CityListPopupAdapter(Activity activity, List<ModuleCityItem> data) {
            super(activity, R.layout.list_city_popup_item, data);
        }

        @Override
        public void bindDataToView(View convertView, ModuleCityItem cityItem) {
            setTextViewText(convertView, R.id.tv_text, cityItem.cityname);
            convertView.setBackgroundResource(R.drawable.list_item_selector);
            // Concatenating with an empty string turns the numeric count into text.
            setTextViewText(convertView, R.id.tv_count, cityItem.citycount + "");
            setViewVisibility(convertView, R.id.iv_image, View.VISIBLE);
        }
    }

    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the adapter, so it is an element of mModuleItem.listCity.
            ModuleCityItem cityItem = (ModuleCityItem) parent.getAdapter().getItem(position);
            Intent intent = new Intent();
            intent.putExtra("city_item", cityItem);
            setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }
}
