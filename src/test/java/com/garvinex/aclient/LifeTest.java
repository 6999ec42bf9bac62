/*
 * Robolectric tests for the Life tab: each opens the main screen on tab 3 through SearchTest, taps
 * a tile, and builds the activity that tile started. They then check the weather, phone lookup,
 * news and web navigation pages and the tiles that only load a web page. Failures are injected
 * through Stand's admin fail path, and the static helpers here are also shared with other test
 * classes. SearchTest.release undoes SearchTest's setup after each test.
 */
package com.garvinex.aclient;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinex.aclient.fragment.LifeFragment;
import com.garvinex.aclient.fragment.NewsListFragment;
import com.garvinex.aclient.view.TabViewPagerIndicator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the Life tab (J35–J41). */
@RunWith(RobolectricTestRunner.class)
public class LifeTest {

    /**
     * SearchTest.release is the counterpart of SearchTest.tab, which tapTile uses to open the main
     * screen.
     */
    @After
    public void tearDown() {
        SearchTest.release();
    }

    /** Opens the main screen's Life tab and taps a tile; returns the main screen. */
    static MainActivity tapTile(int tileId) {
        // Index 3 selects the tab that holds LifeFragment; tabView finds that fragment's view, so
        // the tile id resolves inside it.
        MainActivity main = SearchTest.tab(3);
        SearchTest.tabView(main, LifeFragment.class).findViewById(tileId).performClick();
        return main;
    }

    /**
     * Feature tiles start LifeCommonActivity, which hosts the chosen page in
     * frame_center_container; tiles that only load a site start WebViewActivity and are reached
     * through tapTile and webUrl instead.
     */
    static LifeCommonActivity openTile(int tileId) {
        return SearchTest.open(tapTile(tileId), LifeCommonActivity.class);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * An exact match is required, so a half-filled or placeholder text keeps the poll going.
     */
    static void untilText(final android.app.Activity activity, final int id, final String expected) {
        // a view inflated with the answer is not there yet
        Stand.until(() -> activity.findViewById(id) != null && expected.equals(text(activity, id)));
    }

    // J35
    @Test
    public void weatherForTheCurrentCityAndAnotherCityChosenFromItsTitle() {
        // With no stored city the page shows 上海市 in its title and a five-day grid.
        LifeCommonActivity life = openTile(R.id.iv_life_weather);
        final GridView days = (GridView) life.findViewById(R.id.gv_gridview);
        Stand.until(() -> days.getAdapter() != null && days.getAdapter().getCount() == 5);
        untilText(life, R.id.tv_right_title, "上海市");
        assertTrue(text(life, R.id.tv_temp_max).endsWith("°"));

        // The title opens CityActivity; choosing a row there retitles the weather page without the
        // test passing any result back by hand.
        life.findViewById(R.id.tv_right_title).performClick();
        Intent pick = StartTest.nextStarted(life, CityActivity.class);
        CityActivity cities = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
        final RecyclerView list = (RecyclerView) cities.findViewById(R.id.rv_recyclerview);
        // The city rows load asynchronously, so the row is polled for before it is clicked.
        Stand.until(() -> row(list, "重庆市") != null);
        row(list, "重庆市").performClick();
        untilText(life, R.id.tv_right_title, "重庆市");
    }

    /**
     * Only laid-out children that are TextViews with exactly this name match; the result is null
     * when none does.
     */
    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof TextView && name.equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    // J35 failure
    @Test
    public void weatherOfACityTheServiceDoesNotKnowFails() {
        // A located city that the weather service does not know; its name appears in the failure
        // toast.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_location_city", true)
                .putString("location_city_info", "{\"id\":1,\"name\":\"台北市\",\"line\":\"710100\",\"parentline\":\"000000\"}").commit();
        openTile(R.id.iv_life_weather);
        Stand.untilToast("获取台北市天气失败");
    }

    // J35 failure: an error status fails too, and the page's view built again loads once more
    @Test
    public void weatherErrorStatusFailsAndARebuiltPageLoadsAgain() {
        // The first weather load hits this rule and fails; after the rebuild the grid fills with
        // five days, so a new view asks the server again instead of keeping the failure.
        Stand.admin("/__admin/fail?match=weather.get.weather&status=500&body=x");
        LifeCommonActivity life = openTile(R.id.iv_life_weather);
        Stand.untilToast("获取上海市天气失败");
        rebuild(life.getSupportFragmentManager().findFragmentById(R.id.frame_center_container));
        final GridView days = (GridView) life.findViewById(R.id.gv_gridview);
        Stand.until(() -> days.getAdapter() != null && days.getAdapter().getCount() == 5);
    }

    /** Takes the fragment's view down and builds it again, as a pager does with a page it left. */
    static void rebuild(Fragment fragment) {
        // detach destroys the fragment's view and attach creates it again without recreating the
        // fragment; commitNow applies each step at once, so the attach runs on an already-detached
        // fragment.
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    // J35: a city district has weather of its own
    @Test
    public void weatherOfADistrictIsItsOwn() {
        // A district entry whose parent is a city; the five-day grid and the district's own name
        // in the title show that it is looked up by itself.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_location_city", true)
                .putString("location_city_info", "{\"id\":10204,\"name\":\"南山区\",\"line\":\"440301\",\"parentline\":\"440300\"}").commit();
        LifeCommonActivity life = openTile(R.id.iv_life_weather);
        final GridView days = (GridView) life.findViewById(R.id.gv_gridview);
        Stand.until(() -> days.getAdapter() != null && days.getAdapter().getCount() == 5);
        assertEquals("南山区", text(life, R.id.tv_right_title));
    }

    // J36
    @Test
    public void phoneLookupShowsProvinceCityVendorAndChecksTheNumber() {
        // Checks run in this order: empty input, then a ten-digit number, then an eleven-digit
        // number starting with 12, then a valid number whose answer is shown as province - city -
        // carrier.
        LifeCommonActivity life = openTile(R.id.iv_life_phone);
        EditText number = (EditText) life.findViewById(R.id.et_phone);
        View search = life.findViewById(R.id.btn_search);
        search.performClick();
        Stand.untilToast("请输入手机号码");
        number.setText("1331234567");
        search.performClick();
        Stand.untilToast("输入的手机号码格式不正确");
        // The same format toast was already shown, so without a reset untilToast would match the
        // old one at once.
        org.robolectric.shadows.ShadowToast.reset();
        number.setText("12312345678");
        search.performClick();
        Stand.untilToast("输入的手机号码格式不正确");

        number.setText("13312345678");
        search.performClick();
        untilText(life, R.id.tv_phone_attribution, "浙江省 - 杭州市 - 中国电信");
    }

    static ListView newsList(LifeCommonActivity life, int page) {
        return (ListView) newsPage(life, page).getView().findViewById(R.id.lv_listview);
    }

    /**
     * Collects the NewsListFragment children of the news page in the order the child manager lists
     * them and indexes by page.
     */
    static Fragment newsPage(LifeCommonActivity life, int page) {
        List<Fragment> lists = new ArrayList<>();
        Fragment news = life.getSupportFragmentManager().findFragmentById(R.id.frame_center_container);
        for (Fragment f : news.getChildFragmentManager().getFragments()) {
            if (f instanceof NewsListFragment) {
                lists.add(f);
            }
        }
        return lists.get(page);
    }

    // J37
    @Test
    public void newsHasAPagePerCategoryAndOpensAnArticle() {
        LifeCommonActivity life = openTile(R.id.iv_life_news);
        TabViewPagerIndicator pager = (TabViewPagerIndicator) life.findViewById(R.id.vpi_viewpager);
        // Three categories give three pages; page 1 is selected so that its list loads.
        assertEquals(3, pager.getViewPager().getAdapter().getCount());
        assertEquals("民生", pager.getViewPager().getAdapter().getPageTitle(1).toString());
        pager.getViewPager().setCurrentItem(1);
        final ListView list = newsList(life, 1);
        // two articles and the list's footer
        Stand.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // the empty page after them ends the paging
        Stand.until(() -> shadowOf(list).getOnScrollListener() == null);
        // A null view is enough for performItemClick to open the article at position 0.
        list.performItemClick(null, 0, 0);
        NewsDetailActivity article = SearchTest.open(life, NewsDetailActivity.class);
        untilText(article, R.id.tv_news_title, "夏粮收购工作启动");
        assertEquals("各地夏粮收购工作陆续启动。", text(article, R.id.tv_news_content).trim());
    }

    // J37: a next page that fails is asked for again; a page's list built again shows its news
    @Test
    public void newsPageAfterAFailureAndAfterItsListIsBuiltAgain() {
        // The next two requests whose URL contains nodeid=2&i=2 (URL-encoded here) fail.
        Stand.admin("/__admin/fail?match=nodeid%3D2%26i%3D2&status=0&times=2");
        LifeCommonActivity life = openTile(R.id.iv_life_news);
        ((TabViewPagerIndicator) life.findViewById(R.id.vpi_viewpager)).getViewPager().setCurrentItem(1);
        final ListView list = newsList(life, 1);
        Stand.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // scrolled to the list's end, page 2 is asked for again, and its empty answer ends the paging
        Stand.until(() -> {
            AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
            if (scroll != null) scroll.onScroll(list, 0, 3, 3);
            return scroll == null;
        });

        // built again, it starts over; a page answered with an error status is asked for again too
        Stand.admin("/__admin/fail?match=nodeid%3D2%26i%3D2&status=500&times=1");
        // Counts the page-2 requests so far, so the assertion counts only the rebuilt list's
        // requests: one answered 500 and one answered empty, two more.
        int before = pageTwoAsked();
        Fragment page = newsPage(life, 1);
        rebuild(page);
        final ListView again = (ListView) page.getView().findViewById(R.id.lv_listview);
        Stand.until(() -> again.getAdapter() != null && again.getAdapter().getCount() == 3);
        Stand.until(() -> {
            AbsListView.OnScrollListener scroll = shadowOf(again).getOnScrollListener();
            if (scroll != null) scroll.onScroll(again, 0, 3, 3);
            return scroll == null;
        });
        assertEquals(before + 2, pageTwoAsked());
    }

    /**
     * Counts occurrences through the length lost by removing the 12-character query; for example,
     * a log with three matches shrinks by 36, giving 3.
     */
    private static int pageTwoAsked() {
        String seen = Stand.admin("/__admin/seen");
        return (seen.length() - seen.replace("nodeid=2&i=2", "").length()) / "nodeid=2&i=2".length();
    }

    /**
     * Builds the WebViewActivity that `from` started and returns the URL its WebView last loaded.
     */
    static String webUrl(android.app.Activity from) {
        WebViewActivity web = SearchTest.open(from, WebViewActivity.class);
        return shadowOf((WebView) web.findViewById(R.id.wv_webview)).getLastLoadedUrl();
    }

    // J38
    @Test
    public void webNavigationOpensASiteTileOrATypedAddress() {
        LifeCommonActivity life = openTile(R.id.iv_life_nav);
        View nav = life.getSupportFragmentManager().findFragmentById(R.id.frame_center_container).getView();
        GridView sites = (GridView) nav.findViewById(R.id.custom_gv_gridview);
        // Site tile 1 loads its own address directly.
        sites.performItemClick(null, 1, 1);
        assertEquals("http://map.portal.example/", webUrl(life));

        View go = nav.findViewById(R.id.btn_search);
        go.performClick();
        Stand.untilToast("请输入网址");
        ((EditText) nav.findViewById(R.id.et_search)).setText("m.portal.example/bus");
        go.performClick();
        assertEquals("http://m.portal.example/bus", webUrl(life));
    }

    // J39, J40, J41
    @Test
    public void trainLotteryAndConstellationTilesOpenTheirWebPages() {
        assertEquals("http://wsh.so/u/rrRHZT", webUrl(tapTile(R.id.iv_life_train)));
        assertEquals("http://m.jdd.com", webUrl(tapTile(R.id.iv_life_lottery)));
        assertEquals("http://m.xzw.com/fortune", webUrl(tapTile(R.id.iv_life_constellation)));
        // The expected date uses the JVM's default time zone and yyyy-MM-dd, which the
        // constellation URL must carry as astrodate.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(com.garvinex.aclient.util.DataUtils.UrlGenUtils.genConstellationDetailURl("aries").contains("astrodate=" + today));
    }
}
