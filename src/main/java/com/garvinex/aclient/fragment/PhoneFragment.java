/*
 * Looks up the province, city and carrier of a mobile number that the user types. The search
 * button checks that the input is non-empty, 11 digits long and matches isMobile.
 * getPhoneAttribution then sends an asynchronous GET through OkHttpUtils with this fragment as the
 * callback, and the keyboard is hidden. onResponse extracts a MobileNumBelong from the JSON reply,
 * and onGetPhoneAttributionFinished writes the result or a failure message on the UI thread. A
 * pull-to-refresh header is installed, but its handler refuses every pull, and the
 * first-visibility hooks run handleFindItem once per view.
 */
package com.garvinex.aclient.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvinex.aclient.R;
import com.garvinex.aclient.base.BaseFragment;
import com.garvinex.aclient.mvp.view.BaseView;
import com.garvinex.aclient.util.DensityUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PhoneFragment extends BaseFragment implements BaseView, Callback {
    private PtrClassicFrameLayout mPtrContainer;
    private EditText mEtPhone;
    private TextView mTvAttribution;
    private Button mBtnSearch;

    public static PhoneFragment newInstance() {
        return new PhoneFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_phone, null);
        initView(v);
        mIsInit = true;
        return v;
    }

    private void initView(View v) {
        mPtrContainer = (PtrClassicFrameLayout) v.findViewById(R.id.ptr_container);
        mEtPhone = (EditText) v.findViewById(R.id.et_phone);
        mTvAttribution = (TextView) v.findViewById(R.id.tv_phone_attribution);
        mBtnSearch = (Button) v.findViewById(R.id.btn_search);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // header
        final MaterialHeader header = new MaterialHeader(mActivity);
        // Colours cycled by the refresh header's spinner.
        int[] colors = new int[]{0xffc93437, 0xff375bf1, 0xfff7d23e, 0xff34a350, 0xffff0000};
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, DensityUtils.dpToPx(mActivity, 15), 0, DensityUtils.dpToPx(mActivity, 10));
        header.setPtrFrameLayout(mPtrContainer);

        mPtrContainer.setHeaderView(header);
        mPtrContainer.addPtrUIHandler(header);

        mPtrContainer.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Returning false means a pull never starts a refresh, so the 4000 ms completion
                // below is never reached from a gesture.
                return false;
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout) {
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.refreshComplete();
                    }
                }, 4000);
            }
        });

        // The click listener is set only once the activity exists, since validation and the toasts
        // go through mActivity.
        mBtnSearch.setOnClickListener(new OnClickListenerImpl());
    }

    public boolean isMobile(CharSequence number) {
        // Matches the whole string: a leading 1, one character from the bracket class, then
        // exactly nine digits, 11 characters in all. For example 13800000000 passes, and
        // 12800000000 fails on its second digit.
        String expr = "^[1][3,4,5,8,7][0-9]{9}$";
        // The pattern is compiled again on each call.
        Pattern pattern = Pattern.compile(expr);
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
    }

    private void getPhoneAttribution(CharSequence phoneNumber) {
        // Cleared first, so an earlier result is not shown while the new lookup runs.
        mTvAttribution.setText("");
        // The number is appended as the last query parameter, exactly as typed.
        String url = "http://res.phone-lookup.example:8080/city-service/service?cmd=common.number.attribution&token=YOUR_API_TOKEN" +
                "&productid=100&deviceid=test1234567890&mobilenum=" + phoneNumber;
        Request request = new Request.Builder().url(url).build();
        // The progress dialog is shown before the request; both callbacks hide it.
        showProgressDialog();
        OkHttpUtils.asyncExecute(request, this);
    }

    private class OnClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            CharSequence phoneNumber = mEtPhone.getText();
            if (TextUtils.isEmpty(phoneNumber)) {
                mActivity.showToast("请输入手机号码");
            } else {
                // Length and digit checks run before the pattern; both kinds of failure show the
                // same format message.
                if (phoneNumber.length() == 11 && TextUtils.isDigitsOnly(phoneNumber)) {
                    if (isMobile(phoneNumber)) {
                        getPhoneAttribution(phoneNumber);
                        // The keyboard is hidden only after a valid number has sent a request.
                        InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputManager.isActive()) {
                            inputManager.hideSoftInputFromWindow(mEtPhone.getWindowToken(), 0);
                        }
                    } else {
                        mActivity.showToast("输入的手机号码格式不正确");
                    }
                } else {
                    mActivity.showToast("输入的手机号码格式不正确");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && mIsInit) {
            mIsInit = false;
            handleFindItem();
        }
    }

    private void handleFindItem() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mIsInit) {
            mIsInit = false;
            handleFindItem();
        }
    }

    @Override
    public String getFragmentTitle() {
        return getString(R.string.tv_fragment_phonenumber);
    }

    @Override
    public void showProgressDialog() {
        mActivity.showProgressDialoghint();
    }

    @Override
    public void hideProgressDialog() {
        mActivity.hideProgressDialogHint();
    }

    @Override
    public void onFailure(Request request, IOException e) {
        hideProgressDialog();
        System.out.println(" PhoneFragment  e  = " + e.toString());
        // Passing null routes a network failure to the failure toast and text.
        onGetPhoneAttributionFinished(null);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        hideProgressDialog();
        // On an error status only the dialog is hidden, so the attribution text stays blank.
        if (response.isSuccessful()) {
            // Trimmed before parsing, so surrounding whitespace does not reach the JSON parser.
            String json = response.body().string().trim();
            System.out.println("json = " + json);
            // May be null, which shows the failure message.
            MobileNumBelong mobileNumBelong = MobileNumBelong.genMobileNumBelong(json);
            onGetPhoneAttributionFinished(mobileNumBelong);
        }
    }

    private void onGetPhoneAttributionFinished(final MobileNumBelong mobileNumBelong) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mobileNumBelong != null) {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(" 省份：" + mobileNumBelong.province + "\n");
                    stringBuffer.append(" 城市：" + mobileNumBelong.city + "\n");
                    stringBuffer.append(" 运营商：" + mobileNumBelong.vendor);
                    // Shown as one line, for example "P - C - V" for province P, city C and
                    // carrier V.
                    mTvAttribution.setText(mobileNumBelong.province + " - " + mobileNumBelong.city + " - " + mobileNumBelong.vendor);
                } else {
                    mActivity.showToast("查询号码归属地失败");
                    mTvAttribution.setText("查询号码归属地失败 ");
                }
            }
        });
    }

    /**
     * Gson fills these fields from JSON keys of the same names; a key that is missing leaves its
     * field null.
     */
    public static class MobileNumBelong {
        public String pid;
        public String cid;
        public String province;
        public String city;
        public String vendor;
        public String vid;

        public static MobileNumBelong genMobileNumBelong(String json) {
            MobileNumBelong mobileNumBelong = null;
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optString returns a nested object as its JSON text, ready for Gson, and returns
                // an empty string when the key is missing.
                String mobileNumBelongStr = jsonObject.optString("MobileNumBelong");
                System.out.println(" result = " + mobileNumBelongStr);
                mobileNumBelong = new Gson().fromJson(mobileNumBelongStr, MobileNumBelong.class);
            } catch (Exception e) {
            }
            return mobileNumBelong;
        }
    }
}
