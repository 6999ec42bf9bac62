/*
 * Shows one news article. onCreate asks the presenter for the article by the id in the intent,
 * onResponse parses the reply into a NewsItem, and onGetNewsContentFinished fills the screen. That
 * method turns the HTML body into styled text, fetching images through ImageGetterImpl before
 * switching to the UI thread. Then it inflates the article layout into the root container and sets
 * the title, time, text and web view.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.NewsItem;
import com.garvinex.aclient.mvp.presenter.NewsContentPresenter;
import com.garvinex.aclient.mvp.presenter.impl.NewsContentPresenterImpl;
import com.garvinex.aclient.mvp.view.NewsContentView;
import com.garvinex.aclient.util.DataUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URL;

public class NewsDetailActivity extends BaseActivity implements NewsContentView {

    private static final String EXTRA_NEWS_ID = "news_id";
    private NewsContentPresenter mNewsContentPresenter;

    /**
     * Puts the article id in the extra that onCreate reads.
     */
    public static void actionNews(Activity activity, int newsId) {
        Intent intent = new Intent(activity, NewsDetailActivity.class);
        intent.putExtra(EXTRA_NEWS_ID,newsId);
        activity.startActivity(intent);
    }

    private LinearLayout mLinearContainer; // 根布局
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);
        initView();
        mNewsContentPresenter = new NewsContentPresenterImpl(mActivity,this);
        // Falls back to a fixed article id when the intent has no news id extra.
        mNewsContentPresenter.doGetNewsContent(getIntent().getIntExtra(EXTRA_NEWS_ID,223938));

    }

    private void initView() {
        mLinearContainer = (LinearLayout) findViewById(R.id.linear_company_container);
    }

    @Override
    public CharSequence getActivityTitle() {
        return getString(R.string.tv_activity_company_news_detail);
    }

    @Override
    public void showProgressDialog() {
        showProgressDialoghint();
    }

    @Override
    public void hideProgressDialog() {
     hideProgressDialogHint();
    }

    @Override
    public void onGetNewsContentFinished(final NewsItem newsItem) {
       hideProgressDialog();
        // A null item, from a failed status or an unparsable reply, leaves the screen empty with
        // only the dialog hidden.
        if (newsItem == null) {
            return;
        }
        // the image getter downloads the pictures, so the text is built here, off the UI thread
        final Spanned newsContent = Html.fromHtml(newsItem.nc, new ImageGetterImpl(), null);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // With a non-null root, inflate attaches the layout to mLinearContainer and returns
              // the container, so the findViewById calls below search inside it.
              View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_news_content,mLinearContainer);
                TextView tvNewsContent = (TextView) view.findViewById(R.id.tv_news_content);
                TextView tvNewsTitle = (TextView) view.findViewById(R.id.tv_news_title);
                TextView tvNewsTime = (TextView) view.findViewById(R.id.tv_news_time);
                WebView webView = (WebView) view.findViewById(R.id.wv_webview);
                tvNewsContent.setText(newsContent);
                tvNewsTime.setText(newsItem.pt);
                tvNewsTitle.setText(newsItem.nt);
                webView.loadData(newsItem.nc, "text/html;encoding=utf-8", "UTF-8");
                webView.loadDataWithBaseURL(null,newsItem.nc,"text/html","UTF-8",null);

            }
        });

    }

    /**
     * On network failure only the dialog is hidden; no error is shown.
     */
    @Override
    public void onFailure(Request request, IOException e) {
        hideProgressDialog();
    }

    @Override
    public void onResponse(Response response) throws IOException {
      NewsItem newsItem = null;
        if(response.isSuccessful()){
            String json = response.body().string();
            newsItem = DataUtils.getNewsContent(json);

        }
        onGetNewsContentFinished(newsItem);
    }

    /**
     * Html.fromHtml calls getDrawable once for each img tag and blocks while the picture downloads
     * from its source URL. Any exception, such as a malformed URL or a read error, is printed and
     * gives a null drawable.
     */
    private class ImageGetterImpl implements Html.ImageGetter{

        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            URL url;
            try {
                url = new URL(source);
                drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片
                if (drawable != null){
                    // Bounds are set to the picture's intrinsic size; an unbounded drawable would
                    // have no area to draw in.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return drawable;
        }
    }


}
