/*
 * Robolectric tests drive MainActivity's home tab and the screens it opens against the Stand HTTP
 * server, whose counters are reset through an admin path before each test. Most tests first store
 * a confirmed Tianjin city in the default SharedPreferences with inTianjin, then open the screen
 * and poll with Stand.until, because each block fills in from its own asynchronous reply. Helpers
 * find the HomeFragment under the main fragment's child fragments and read texts out of the
 * laid-out children of its adapter views. Activities built through start are recorded in opened,
 * and tearDown takes each one down after the test.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinex.aclient.fragment.HomeFragment;
import com.garvinex.aclient.mvp.model.BaseItem;
import com.garvinex.aclient.mvp.model.CompanyItem;
import com.squareup.okhttp.ConnectionPool;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the home tab – J08 home page, J09 modules, J10 service tiles, J11 carousels, J12 partner companies. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /** What the app keeps for a confirmed located city (J03): the stand-in's Tianjin. */
    private static final String TIANJIN = "{\"id\":10010,\"name\":\"天津市\",\"line\":\"120200\",\"parentline\":\"000000\"}";
    /**
     * Partner name that openHome waits for in the Tianjin partner block, so a test does not start
     * before the first batch is shown.
     */
    private static final String FIRST = "和平津味小馆1号店";
    /**
     * JUnit creates a new test instance for each test method, so this list starts empty every
     * time; tearDown walks it to pause, stop and destroy each controller.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    /**
     * Running before each test means a partner reload in one test cannot shift which batch the
     * next test's home tab shows.
     */
    @Before
    public void resetServer() {
        // the stand-in counts each city's partner batches (换一批)
        Stand.admin("/__admin/reset");
    }

    /**
     * Every recorded controller was brought to the resumed state (by setup, or by hand in the
     * offline test), so pause is a valid first step.
     */
    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /**
     * A null intent gives a plain launch; setup() runs create, start, postCreate, resume and
     * visible, so the views are ready before the controller is recorded.
     */
    private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    /**
     * This is the store where the app writes home_data and home_bottom_company, and which the
     * tests poll.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * commit() writes synchronously, so MainActivity already sees the located city while setup
     * runs; package visibility lets other tests reuse this.
     */
    static void inTianjin() {
        prefs().edit().putString("location_city", "天津市").putBoolean("is_location_city", true)
                .putString("location_city_info", TIANJIN).commit();
    }

    /**
     * The tabs are attached under the main fragment's child manager, not the activity's, so that
     * is where the search goes; it fails the test when no HomeFragment is attached.
     */
    private static HomeFragment home(MainActivity main) {
        for (Fragment f : StartTest.mainFragment(main).getChildFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    /**
     * openHome waits for five children here; child 0 holds the ad pager and child 3 the carousel.
     */
    private static LinearLayout sections(MainActivity main) {
        return (LinearLayout) home(main).getView().findViewById(R.id.linear_home_container);
    }

    /**
     * Only laid-out children are read, so off-screen rows are missed; a missing list gives an
     * empty result instead of a NullPointerException, which lets until-conditions poll before the
     * block exists.
     */
    private static List<String> texts(View root, int listId, int textId) {
        AdapterView<?> list = (AdapterView<?>) root.findViewById(listId);
        List<String> out = new ArrayList<String>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /**
     * Used both to wait for a load and to tell which batch is shown.
     */
    private static List<String> partners(MainActivity main) {
        return texts(sections(main), R.id.custom_lv_listview_bottom_company, R.id.tv_company_name);
    }

    /**
     * The ViewPager is taken as child 0 of the infinite_ad_viewpager group, so this depends on
     * that nesting.
     */
    private static ViewPager pager(View section) {
        return (ViewPager) ((ViewGroup) section.findViewById(R.id.infinite_ad_viewpager)).getChildAt(0);
    }

    /** The main screen with the home tab filled from the stand-in (its ad and partner replies in; a looping pager counts 1000 rounds). */
    private ActivityController<MainActivity> openHome(final String firstPartner, final int adPagerCount) {
        // All four conditions are needed because they come from separate replies. A looping pager
        // reports 1000 rounds per page, so an adPagerCount of 2000 means two ad pages, while 1
        // stands for a lone page.
        final ActivityController<MainActivity> c = start(MainActivity.class, null);
        Stand.until(() -> prefs().contains("home_data") && sections(c.get()).getChildCount() == 5
                && partners(c.get()).contains(firstPartner) && pager(sections(c.get()).getChildAt(0)).getAdapter().getCount() == adPagerCount);
        return c;
    }

    /**
     * The position doubles as the item id, and the view passed is the laid-out child, so only
     * visible positions can be tapped.
     */
    private static void tapItem(View root, int gridId, int position) {
        AdapterView<?> grid = (AdapterView<?>) root.findViewById(gridId);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /**
     * A linear scan of the application's history by company id; it confirms that opening a company
     * recorded it.
     */
    private static boolean inHistory(long companyId) {
        for (CompanyItem item : Application.getInstance().getHistoryItems()) {
            if (item.companyid == companyId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeShowsTheCitysBlocksAndPullRefreshes() {
        // Expects eight module tiles, four service tiles, a one-page carousel and nine partners
        // for Tianjin, then refreshes.
        inTianjin();
        MainActivity main = openHome(FIRST, 1).get();
        LinearLayout s = sections(main);
        assertEquals(Arrays.asList("行业分类", "美食", "娱乐", "生活服务", "搬家", "开锁", "医疗", "培训"),
                texts(s, R.id.custom_gv_gridview_1100, R.id.tv_text));
        assertEquals(Arrays.asList("支付宝", "火车票", "打车", "快递查询"), texts(s, R.id.custom_gv_gridview_1200, R.id.tv_text));
        ViewPager carousel = pager(s.getChildAt(3));
        assertEquals(1, carousel.getAdapter().getCount());
        // The carousel's only page uses a drawable created from a resource, not a downloaded
        // bitmap.
        assertEquals(2130903122, shadowOf(((ImageView) carousel.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(9, partners(main).size());

        // The key is removed first, so the wait below proves that the refresh itself saved home
        // data again.
        prefs().edit().remove("home_data").commit();
        // the pull itself: Robolectric's still clock never ends a touch-driven header scroll
        ((PtrFrameLayout) home(main).getView().findViewById(R.id.ptr_container)).autoRefresh(true, 0);
        Stand.until(() -> prefs().contains("home_data"));
    }

    @Test
    public void homeReloadsForTheCityLocatedInThePicker() {
        // With no inTianjin, the app opens on its default city; that city's partner and a two-page
        // looping pager (2 × 1000 = 2000) mark the load.
        ActivityController<MainActivity> main = openHome("本帮老味道菜馆", 2000);
        CityActivity.actionCity(main.get());
        // nextStarted gives the intent MainActivity launched, and building CityActivity from it
        // runs the picker as the app would.
        CityActivity picker = start(CityActivity.class, StartTest.nextStarted(main.get(), CityActivity.class)).get();
        CityTest.row(picker, "正在定位……");
        // A fixed Beijing fix is fed in; the finally block removes it even if the dialog never
        // shows, so later tests do not get this location.
        Stand.locate(39.9, 116.4, "北京市", "010", "北京市东城区");
        try {
            picker.findViewById(R.id.iv_menu).performClick();
            // Accepting the mismatch dialog switches to the located city, and the wait confirms
            // its line code reached location_city_info.
            CityTest.untilDialog("定位的城市和当前选择的城市不一致，是否要切换到定位的城市").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Stand.until(() -> prefs().getString("location_city_info", "").contains("110200"));
        } finally {
            Stand.unlocate();
        }
        // Pausing and resuming MainActivity is what makes the home tab notice the new city and
        // reload its partners.
        main.pause().resume();
        Stand.until(() -> partners(main.get()).equals(Arrays.asList("海淀启明语言学校")));
        // back again: the located city's row has no line of its own
        main.pause().resume();
        // After a second resume the partner block still shows the located city's single partner.
        assertEquals(Arrays.asList("海淀启明语言学校"), partners(main.get()));
    }

    @Test
    public void offlineHomeShowsTheBundledData() {
        inTianjin();
        // Only create runs here, so the network can be taken away before start.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        opened.add(c);
        // With no active network info, ConnectivityManager reports no connection while the screen
        // loads, so the home tab uses its bundled data.
        shadowOf((ConnectivityManager) c.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The remaining lifecycle steps are run by hand, in the same order that setup() would use
        // after create.
        MainActivity main = c.start().postCreate(null).resume().visible().get();
        Stand.until(() -> sections(main).getChildCount() == 5);
        assertEquals(Arrays.asList("支付宝", "火车票", "打车", "快递查询"), texts(sections(main), R.id.custom_gv_gridview_1200, R.id.tv_text));
        // the bundled 1300 pages, where the stand-in has none for this city
        assertEquals(2000, pager(sections(main).getChildAt(3)).getAdapter().getCount());
    }

    @Test
    public void moduleTilesOpenCategoriesOrAPagedCompanyList() {
        inTianjin();
        MainActivity main = openHome(FIRST, 1).get();
        tapItem(sections(main), R.id.custom_gv_gridview_1100, 0);
        // Tile 0 opens no new screen; it moves the main fragment to position 2.
        assertEquals(2, StartTest.mainFragment(main).getCurrentPosition());

        tapItem(sections(main), R.id.custom_gv_gridview_1100, 1);
        ModuleActivity module = start(ModuleActivity.class, StartTest.nextStarted(main, ModuleActivity.class)).get();
        assertEquals("美食", ((TextView) module.findViewById(R.id.tv_title)).getText().toString());
        ListView list = (ListView) module.findViewById(R.id.lv_listview);
        // The list arrives in pages of ten; selecting row 9 asks for the next page, which adds the
        // last two rows (10 + 2 = 12) and shows the end toast.
        Stand.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        list.setSelection(9);
        Stand.untilToast("数据已经加载完毕");
        assertEquals(12, list.getAdapter().getCount());

        list.setSelection(0);
        // Scroll back and wait until row 0 is laid out, so getChildAt(0) is the first company.
        Stand.until(() -> list.getChildCount() > 0 && list.getFirstVisiblePosition() == 0);
        // The phone icon starts an ACTION_DIAL intent with a tel: URI rather than placing the
        // call.
        list.getChildAt(0).findViewById(R.id.iv_company_tel).performClick();
        Intent dial = shadowOf(module).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:022-23000001", dial.getDataString());
        // Tapping row 1 opens the company detail with its companyid and also adds the company to
        // the history.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(4668702L, StartTest.nextStarted(module, CompanyDetailActivity.class).getLongExtra("companyId", 0));
        assertTrue(inHistory(4668702L));
    }

    @Test
    public void moduleListAsksAgainForAFailedPage() {
        inTianjin();
        MainActivity main = openHome(FIRST, 1).get();
        tapItem(sections(main), R.id.custom_gv_gridview_1100, 1);
        ListView list = (ListView) start(ModuleActivity.class, StartTest.nextStarted(main, ModuleActivity.class)).get().findViewById(R.id.lv_listview);
        Stand.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // CompanyTest.failNextPage makes the next request containing pageindex=2 (URL-encoded)
        // fail with this toast; the list must then ask again and reach all twelve rows.
        CompanyTest.failNextPage(list, "pageindex%3D2", "获取失败");
        Stand.until(() -> list.getAdapter().getCount() == 12);
    }

    @Test
    public void moduleListShowsItsEmptyViewAndFailure() {
        inTianjin();
        // A bare Activity serves as the launcher, so the module opens without the home tab; this
        // paramId gets an empty answer.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BaseItem medical = new BaseItem();
        medical.name = "医疗";
        medical.paramId = "20005";
        ModuleActivity.actionModule(host, medical);
        ModuleActivity empty = start(ModuleActivity.class, shadowOf(host).getNextStartedActivity()).get();
        Stand.until(() -> empty.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
        // On an empty answer no adapter is set at all, and the empty view is what shows.
        assertNull(((ListView) empty.findViewById(R.id.lv_listview)).getAdapter());

        // Clearing http.proxyHost makes requests skip the configured proxy, so the load fails;
        // evicting pooled connections first stops a kept-alive connection from still going through
        // it.
        String proxy = System.getProperty("http.proxyHost");
        ConnectionPool.getDefault().evictAll();
        System.clearProperty("http.proxyHost");
        try {
            ModuleActivity.actionModule(host, medical);
            start(ModuleActivity.class, shadowOf(host).getNextStartedActivity());
            Stand.untilToast("获取失败");
        } finally {
            System.setProperty("http.proxyHost", proxy);
        }
    }

    @Test
    public void serviceTilesOpenTheirPagesOrCheckForAlipay() {
        inTianjin();
        MainActivity main = openHome(FIRST, 1).get();
        LinearLayout s = sections(main);
        AdapterView<?> tiles = (AdapterView<?>) s.findViewById(R.id.custom_gv_gridview_1200);
        // These tiles answer performClick on the child view itself, not performItemClick as the
        // module grid does.
        tiles.getChildAt(2).performClick();
        Intent taxi = StartTest.nextStarted(main, WebViewActivity.class);
        assertTrue(taxi.getBooleanExtra("js_interface", false));
        WebViewActivity web = start(WebViewActivity.class, taxi).get();
        // The taxi page opens with js_interface set, and the WebView's last loaded URL is the one
        // the tile names.
        assertEquals("http://m.taxi.example/", shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_webview)).getLastLoadedUrl());

        tiles.getChildAt(0).performClick();
        AlertDialog ask = CityTest.untilDialog("您未安装该应用，是否下载安装？");
        ask.dismiss();
        // Installing a PackageInfo with the Alipay package name in the shadow package manager is
        // enough to get past the app's installed check, so the tile then starts an alipays: URI
        // instead of asking to download.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        alipay.versionCode = 38;
        shadowOf(main.getPackageManager()).installPackage(alipay);
        tiles.getChildAt(0).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("alipays://platformapi/startapp?"));
    }

    @Test
    public void adPageShowsTheStandInPictureAndOpensItsLink() {
        inTianjin();
        MainActivity main = openHome(FIRST, 1).get();
        ImageView page = (ImageView) pager(sections(main).getChildAt(0)).getChildAt(0);
        // Robolectric reports -1 for a drawable that was not created from a resource, so this
        // waits until the downloaded picture replaces the placeholder.
        Stand.until(() -> page.getDrawable() instanceof BitmapDrawable && shadowOf(page.getDrawable()).getCreatedFromResId() == -1);
        assertEquals(96, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
        page.performClick();
        assertEquals("http://www.service.example/shop/4668898", StartTest.nextStarted(main, WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void partnerBlockReloadsAndOpensThePagedList() {
        inTianjin();
        MainActivity main = openHome(FIRST, 1).get();
        // Removing the key makes the wait below show that the reload saved a new batch. With
        // twelve partners shown nine at a time, the second batch runs 10, 11, 12 and then 1 to 6.
        prefs().edit().remove("home_bottom_company").commit();
        sections(main).findViewById(R.id.tv_coo).performClick();
        Stand.until(() -> prefs().contains("home_bottom_company"));
        // the next nine of the twelve, wrapping round
        Stand.until(() -> partners(main).indexOf("和平津味小馆10号店") == 0);

        sections(main).findViewById(R.id.tv_more).performClick();
        // The more link opens the full partner list, paged by ten like the module list.
        CooperationActivity all = start(CooperationActivity.class, StartTest.nextStarted(main, CooperationActivity.class)).get();
        ListView list = (ListView) all.findViewById(R.id.lv_listview);
        Stand.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        list.setSelection(9);
        Stand.untilToast("数据已经加载完毕");
        assertEquals("和平津味小馆12号店", ((CompanyItem) list.getAdapter().getItem(11)).companyname);
        // performItemClick takes the adapter position, so child 0 is paired with the first visible
        // position, and that same position gives the expected company id.
        list.performItemClick(list.getChildAt(0), list.getFirstVisiblePosition(), 0);
        long id = ((CompanyItem) list.getAdapter().getItem(list.getFirstVisiblePosition())).companyid;
        assertEquals(id, StartTest.nextStarted(all, CompanyDetailActivity.class).getLongExtra("companyId", 0));
        assertTrue(inHistory(id));
    }

    @Test
    public void partnerListAsksAgainForAFailedPageAndEndsAtAnEmptyOne() {
        inTianjin();
        MainActivity main = openHome(FIRST, 1).get();
        sections(main).findViewById(R.id.tv_more).performClick();
        ListView list = (ListView) start(CooperationActivity.class, StartTest.nextStarted(main, CooperationActivity.class)).get().findViewById(R.id.lv_listview);
        Stand.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // The next nine requests for page 2 fail, so the retries in this wait fail too and the
        // failure toast appears.
        Stand.admin("/__admin/fail?match=pageindex%3D2&status=0&times=9");
        list.setSelection(9);
        Stand.untilToast("获取失败");
        // the same page again, now empty: the end, without the bundled rows
        Stand.admin("/__admin/fail?match=pageindex%3D2&status=200&body=%5B%5D");
        // Selecting the last row again retries page 2; the empty array ends the list at the first
        // ten rows.
        list.setSelection(9);
        Stand.untilToast("数据已经加载完毕");
        assertEquals(10, list.getAdapter().getCount());
    }
}
