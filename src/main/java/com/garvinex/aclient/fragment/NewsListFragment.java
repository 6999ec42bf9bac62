/*
 * Shows one news category as a list that loads further pages as the user scrolls to its end. The
 * first load starts from onResume or setUserVisibleHint, whichever first finds the fragment
 * visible while mIsInit is set, and creates a presenter that asks for page 1. The fragment
 * implements the OkHttp callback: onResponse parses the body and passes the page to
 * onNewsDataFinished, which on the UI thread builds the adapter for the first page and appends
 * later ones. mCurrentIndex and mIsLoadingData are shared by the scroll listener, which requests
 * the next page, and the callbacks, which clear the flag and step the index back on failure.
 */
package com.garvinex.aclient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvinex.aclient.NewsDetailActivity;
import com.garvinex.aclient.R;
import com.garvinex.aclient.adapter.life.NewsListAdapter;
import com.garvinex.aclient.base.BaseFragment;
import com.garvinex.aclient.mvp.model.NewsCateItem;
import com.garvinex.aclient.mvp.model.NewsItem;
import com.garvinex.aclient.mvp.presenter.NewsPresenter;
import com.garvinex.aclient.mvp.presenter.impl.NewsPresenterImpl;
import com.garvinex.aclient.mvp.view.NewsView;
import com.garvinex.aclient.util.AssetUtils;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DensityUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class NewsListFragment extends BaseFragment implements NewsView, Callback {

    /**
     * Key under which newInstance stores the category and getFragmentTitle reads it back.
     */
    public static final String CATE_ITEM = "cate_item";
    private PtrClassicFrameLayout mPtrContainer;
    private ListView mListView;
    private View mFooterView;
    /**
     * Assigned only in getFragmentTitle, so it stays null, and the scroll listener will not load
     * more pages, until the title has been asked for.
     */
    private NewsCateItem mCateItem;
    private NewsPresenter mNewsPresenter;
    private NewsListAdapter mNewsAdapter;
    /**
     * Page number sent with each request: 1 for a new view, raised before each next-page request,
     * and lowered again by onFailure.
     */
    private int mCurrentIndex = 1;
    /**
     * Set while a next-page request is in flight, so that onScroll, which keeps firing while the
     * list end is visible, does not ask for the same page twice.
     */
    private boolean mIsLoadingData = false;
    /**
     * Stays null until a view's first non-null page arrives; each new view sets it back to null.
     * Null marks the first load, which sets up the footer, adapter and listeners; later pages are
     * appended.
     */
    private LinkedList<NewsItem> mNewsItems = null;

    /**
     * The category travels as a serializable argument, so it is still there when the framework
     * recreates the fragment.
     */
    public static NewsListFragment newInstance(NewsCateItem cateItem) {
        NewsListFragment newsListFragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CATE_ITEM, cateItem);
        newsListFragment.setArguments(bundle);
        return newsListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news_list, null);
        initView(v);
        // Marks a freshly created view so the first load runs once, from whichever of onResume and
        // setUserVisibleHint first sees the fragment visible. A new view's list starts over at page 1.
        mIsInit = true;
        mNewsItems = null;
        mCurrentIndex = 1;
        return v;
    }

    private void initView(View v) {
        mPtrContainer = (PtrClassicFrameLayout) v.findViewById(R.id.ptr_container);
        mListView = (ListView) v.findViewById(R.id.lv_listview);
        // Inflated here but attached only when the first page arrives, so an empty list shows no
        // footer.
        mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.layout_listview_footer, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // header
        final MaterialHeader header = new MaterialHeader(mActivity);
        int[] colors = new int[]{0xffc93437, 0xff375bf1, 0xfff7d23e, 0xff34a350, 0xffff0000};
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The 15 dp above and 10 dp below are converted to pixels, so the header's spacing looks
        // the same at any screen density.
        header.setPadding(0, DensityUtils.dpToPx(mActivity, 15), 0, DensityUtils.dpToPx(mActivity, 10));
        header.setPtrFrameLayout(mPtrContainer);

        mPtrContainer.setHeaderView(header);
        mPtrContainer.addPtrUIHandler(header);

        mPtrContainer.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Returning false stops the pull gesture from ever starting, so onRefreshBegin
                // below is never reached from a pull.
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
    }

    /**
     * Called only from the first-page branch, after setAdapter, so scroll and click handlers never
     * see the list without its adapter.
     */
    private void setListener() {
        mListView.setOnScrollListener(new OnScrollListenerImpl());
        mListView.setOnItemClickListener(new OnItemClickListenerImpl());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking and clearing mIsInit means getNews runs once per created view, even when both
        // this and setUserVisibleHint see the fragment visible.
        if (getUserVisibleHint() && mIsInit) {
            mIsInit = false;
            getNews();
        }
    }

    private void getNews() {
        // A new presenter is bound to this view on each first load. Later pages reuse it, and the
        // scroll listener checks that it is non-null.
        mNewsPresenter = new NewsPresenterImpl(mActivity, this);
        mNewsPresenter.doGetNews(mCateItem, mCurrentIndex);
        DataUtils.getNewsCate(AssetUtils.getLifeNewsCate(mActivity));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers the case where visibility arrives after the view already exists; onResume covers
        // the opposite order.
        if (isVisibleToUser && mIsInit) {
            mIsInit = false;
            getNews();
        }
    }

    @Override
    public String getFragmentTitle() {
        mCateItem = (NewsCateItem) getArguments().getSerializable(CATE_ITEM);
        // Fallback title used when the fragment was built without a category.
        String cateTitle = "新闻";
        if (mCateItem != null) {
            cateTitle = mCateItem.ndn;
        }
        return cateTitle;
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
        // Steps back so the next scroll asks for the failed page again. Example: page 3 fails, the
        // index drops to 2, and the next scroll raises it to 3 again. If the first load at page 1
        // fails, the index drops to 0 and the next request asks for 1.
        mCurrentIndex--;
        if (mCurrentIndex < 0) {
            mCurrentIndex = 1;
        }
        // Clearing the flag lets the scroll listener try again.
        mIsLoadingData = false;
        hideProgressDialog();
    }

    @Override
    public void onResponse(Response response) throws IOException {
        List<NewsItem> newsItems = null;
        // An error status is a failure: the page is asked for again on the next scroll.
        if (response.isSuccessful()) {
            // The body is read into one string before parsing.
            String json = response.body().string();
            newsItems = DataUtils.getNewsItems(json);
        } else {
            // Passing through onFailure gives an error status the same index rollback and flag
            // reset as a network failure.
            onFailure(response.request(), null);
            return;
        }
        // A null parse result still reaches onNewsDataFinished, which ends the loading state but
        // leaves the list unchanged.
        onNewsDataFinished(newsItems);
    }

    @Override
    public void onNewsDataFinished(final List<NewsItem> newsItems) {
        // Cleared before posting to the UI thread, so even a null page ends the loading state.
        mIsLoadingData = false;
        hideProgressDialog();
        // The list and adapter are touched only inside runOnUiThread, because the OkHttp callbacks
        // that lead here can run off the main thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (newsItems != null) {
                    if (mNewsItems == null) {
                        mNewsItems = new LinkedList<>();
                        mNewsItems.addAll(newsItems);
                        // The footer is added before setAdapter, so the ListView wraps the adapter
                        // together with the footer row.
                        mListView.addFooterView(mFooterView);
                        mNewsAdapter = new NewsListAdapter(mActivity, mNewsItems);
                        mListView.setAdapter(mNewsAdapter);
                        setListener();
                    } else {
                        // Later pages are appended to mNewsItems, and the adapter is then told
                        // that its data changed.
                        mNewsItems.addAll(newsItems);
                        mNewsAdapter.notifyDataSetChanged();
                        // an empty page is the end of the data: no further page is asked for
                        if (newsItems.isEmpty()) {
                            mListView.setOnScrollListener(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Watches scrolling to trigger loading of the next page. It is removed once an empty page
     * signals the end of the data.
     */
    private class OnScrollListenerImpl implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // load the next page once the end of the list is visible
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                // totalItemCount includes the footer. Example: 10 items plus the footer give 11,
                // and with rows 5 to 10 on screen, 5 + 6 = 11 triggers a load.
                if (!mIsLoadingData && mCateItem != null && mNewsPresenter != null) {
                    loadNextIndexData();
                }
            }
        }
    }

    /**
     * The page number is raised before the request, and onFailure lowers it again if the request
     * fails.
     */
    private void loadNextIndexData() {
        mCurrentIndex++;
        mIsLoadingData = true;
        mNewsPresenter.doGetNews(mCateItem, mCurrentIndex);
    }

    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Read through the ListView's wrapping adapter, so position i also covers the footer
            // row.
            NewsItem newsItem = (NewsItem) adapterView.getAdapter().getItem(i);
            // the footer view has no item behind it
            if (newsItem == null) {
                return;
            }
            NewsDetailActivity.actionNews(mActivity, newsItem.ni);
        }
    }
}
