/*
 * Lets the user edit a company's main-product text and save it to the server. newInstance packs a
 * MyCompanyItem into the fragment arguments; onCreateView unpacks it, fills the EditText and, when
 * an item exists, puts a save action on the activity's right title. On save the text is checked,
 * written into the item, serialized with Gson together with the stored session account, and posted
 * as a form; a reply containing "true" posts an EventBus change event and closes the activity. The
 * pull-to-refresh header is set up, but checkCanDoRefresh returns false, so pulling does not start
 * a refresh.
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
import android.widget.EditText;

import com.google.gson.Gson;
import com.garvinex.aclient.R;
import com.garvinex.aclient.base.BaseFragment;
import com.garvinex.aclient.eventbus.OnCompanyMainProductChanagedEvent;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.MyCompanyItem;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DensityUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.IOException;

public class MyCompanyMainProductFragment extends BaseFragment {
    /**
     * Bundle key shared by newInstance (writer) and onCreateView (reader); both must use the same
     * string.
     */
    private static final String MY_COMPANY_ITEM = "mycompany_item";
    private PtrClassicFrameLayout mPtrContainer;
    private EditText mEtContent;
    /**
     * The item being edited; the save handler overwrites its product field before serializing it,
     * so the change stays in this object whether or not the request succeeds.
     */
    private MyCompanyItem mMyCompanyItem;

    /**
     * Stores the item as a Serializable argument rather than a field, so onCreateView can read it
     * back from getArguments().
     */
    public static MyCompanyMainProductFragment newInstance(MyCompanyItem item) {
        MyCompanyMainProductFragment fragment = new MyCompanyMainProductFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(MY_COMPANY_ITEM, item);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_main_product, null);
        // Reads back the item placed by newInstance; initView relies on this happening first.
        mMyCompanyItem = (MyCompanyItem) getArguments().getSerializable(MY_COMPANY_ITEM);
        initView(view);
        // Marks the view as freshly built so that onResume or setUserVisibleHint runs
        // handleFindItem once.
        mIsInit = true;
        return view;
    }
    private void initView(View view) {
        mPtrContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_container);
        mEtContent = (EditText) view.findViewById(R.id.et_content);
        System.out.println("mmCompanyItem = " + mMyCompanyItem);
        // With no item, no save action is installed and the field stays empty.
        if (mMyCompanyItem != null) {
            mEtContent.setText(mMyCompanyItem.getProduct());
            OnClickListenerImpl onClickListener = new OnClickListenerImpl();
            mActivity.setRightTitleText("保存");
            mActivity.onRightTitleClickListener(onClickListener);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MaterialHeader header = new MaterialHeader(mActivity);
        // The refresh spinner cycles through these five colors.
        header.setColorSchemeColors(new int[] { 0xffc93437, 0xff375bf1, 0xfff7d23e, 0xff34a350, 0xffff0000 });
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Adds 15dp of space above the spinner and 10dp below it.
        header.setPadding(0, DensityUtils.dpToPx(mActivity, 15), 0, DensityUtils.dpToPx(mActivity, 10));
        header.setPtrFrameLayout(mPtrContainer);

        mPtrContainer.setHeaderView(header);
        mPtrContainer.addPtrUIHandler(header);
        mPtrContainer.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Returning false stops every pull gesture from starting a refresh.
                return false;
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout) {
                // Ends the refresh animation four seconds after it begins; no data is loaded.
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.refreshComplete();
                    }
                }, 4 * 1000);
            }
        });
    }
    /**
     * Handles the right-title save tap installed by initView.
     */
    private class OnClickListenerImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Only the right-title view id does anything; any other id falls through to default.
            switch (v.getId()) {
                case R.id.tv_right_title:
                    final CharSequence content = mEtContent.getText();
                    if (TextUtils.isEmpty(content)) {
                        mActivity.showToast("内容不能为空");
                    } else if (content.length() > 500) {
                        mActivity.showToast("长度不能大于500");
                    } else {
                       // Hides the keyboard before the progress dialog appears.
                       if (imm.isActive()) {
                           imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
                       }
                        mMyCompanyItem.setProduct(content.toString());
                        // The session is kept in the activity preferences as Account JSON; if it
                        // is absent, or has no session, the tap ends here with no request and no
                        // message.
                        String sessionJson = mActivity.getPreferences().getString("session", null);
                        if (!TextUtils.isEmpty(sessionJson)) {
                            Account account = new Gson().fromJson(sessionJson, Account.class);
                            if (account != null && account.getSession() != null) {
                                String payload = new Gson().toJson(mMyCompanyItem);
                                // DataUtils combines the account and the item JSON into the single
                                // "subgson" form field.
                                String myCompanySubGson = DataUtils.genGetMyCompanySubGson(account, payload);
                                System.out.println("myCompanySubGson = " + myCompanySubGson);
                                // The company id goes in the query string, while the edited item
                                // travels in the form body.
                                final String url = "https://api.service-host.example/v2/manage?module=company&act=save" + "&companyid=" + mMyCompanyItem.getCompanyid();
                                RequestBody formBody = new FormEncodingBuilder().add("subgson", myCompanySubGson).build();

                                Request request = new Request.Builder().url(url).post(formBody).build();
                                // The dialog is hidden again in both onFailure and onResponse.
                                mActivity.showProgressDialoghint();
                                OkHttpUtils.asyncExecute(request, new Callback() {
                                    @Override
                                    public void onFailure(Request request, final IOException e) {
                                        // UI work from the callback is posted to the main thread
                                        // through runOnUiThread.
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mActivity.hideProgressDialogHint();
                                                mActivity.showToast("修改主营产品信息失败");
                                                System.out.println("e = " + e.toString());
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResponse(Response response) throws IOException {
                                        mActivity.hideProgressDialogHint();
                                        if (response.isSuccessful()) {
                                            // The body is read once into a final string here,
                                            // because the Runnable below needs it after the
                                            // response is gone.
                                            final String json = response.body().string();
                                            System.out.println("json = " + json);
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Success means a non-empty body containing the text
                                                    // "true" anywhere; any other body shows the failure
                                                    // toast.
                                                    if (!TextUtils.isEmpty(json) && json.contains("true")) {
                                                        mActivity.showToast("修改主营产品信息成功");
                                                        // The event carries the EditText's current text,
                                                        // which listeners use to update their display before
                                                        // this activity finishes.
                                                        EventBus.getDefault().post(new OnCompanyMainProductChanagedEvent(mEtContent.getText().toString()));
                                                        mActivity.finish();
                                                    } else {
                                                        mActivity.showToast("修改主营产品信息失败");
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with setUserVisibleHint, this makes handleFindItem run only once per view
        // creation: whichever method sees the fragment visible while mIsInit is true clears the
        // flag first.
        if (this.getUserVisibleHint() && mIsInit) {
            mIsInit = false;
            handleFindItem();
        }
    }

    private void handleFindItem() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This covers pager fragments that become visible after onResume has already run while
        // hidden.
        if (isVisibleToUser && mIsInit) {
            mIsInit = false;
            handleFindItem();
        }
    }

    @Override
    public String getFragmentTitle() {
        return "设置主营产品信息";
    }
}
