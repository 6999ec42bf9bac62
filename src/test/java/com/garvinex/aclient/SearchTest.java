/*
 * Robolectric tests for the main screen's Search and Categories tabs and the result, filter and
 * picker screens they open. Each test opens MainActivity on a tab through tab(), reaches tab
 * content via tabView, and builds each started screen with open(). Both record the screen in the
 * static OPENED list, which release() walks after every test to unregister fragments from the
 * default EventBus. Picker answers go back to the results screen through answer(), which replays
 * the picker's result on the results screen's pending request. Waits use Stand.until with a
 * condition, mostly through rows(), which waits for an exact row count.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.garvinex.aclient.adapter.cate.OldCateListAdapter;
import com.garvinex.aclient.fragment.MainFragment;
import com.garvinex.aclient.fragment.OldCateFragment;
import com.garvinex.aclient.fragment.SearchFragment;
import com.garvinex.aclient.mvp.model.ChildCateDetailItem;
import com.garvinex.aclient.mvp.model.CompanyItem;
import com.garvinex.aclient.mvp.model.HistoryItem;
import com.garvinex.aclient.mvp.model.HotSearchItem;
import com.garvinex.aclient.mvp.model.ModuleCateItem;
import com.garvinex.aclient.mvp.model.ModuleCityItem;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the Search and Categories tabs (J13–J20). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Screens the test opened; their fragments leave EventBus after the test. */
    private static final List<FragmentActivity> OPENED = new ArrayList<>();

    /**
     * Runs before every test, so counts such as 6 or 10 rows are checked against whatever state
     * the admin reset path sets.
     */
    @Before
    public void resetServer() {
        Stand.admin("/__admin/reset");
    }

    /**
     * Runs after every test, even a failing one, so no fragment stays on the shared EventBus.
     */
    @After
    public void tearDown() {
        release();
    }

    /**
     * Package-visible and static so other test classes can call it; it clears OPENED after
     * unregistering, so the next test starts with an empty list.
     */
    static void release() {
        for (FragmentActivity activity : OPENED) {
            unregister(activity.getSupportFragmentManager());
        }
        OPENED.clear();
    }

    /**
     * The default EventBus is process-wide, so a fragment left registered would still get events
     * posted in later tests.
     */
    private static void unregister(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (EventBus.getDefault().isRegistered(fragment)) {
                EventBus.getDefault().unregister(fragment);
            }
            // Descends into the child fragment manager only for fragments still added, reaching
            // nested fragments such as the tabs inside MainFragment.
            if (fragment.isAdded()) {
                unregister(fragment.getChildFragmentManager());
            }
        }
    }

    /** Opens the main screen and taps the tab button at this position. */
    static MainActivity tab(int position) {
        // Recorded in OPENED so its fragments are unregistered after the test; the position is one
        // of the MainFragment.POSITION_* constants.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OPENED.add(main);
        ((RadioGroup) main.findViewById(R.id.rg_tabs)).getChildAt(position).performClick();
        return main;
    }

    static View tabView(MainActivity main, Class<? extends Fragment> type) {
        // Tab fragments live in MainFragment's child fragment manager; the first fragment of the
        // wanted class wins, and none at all fails the test with that class name.
        for (Fragment f : StartTest.mainFragment(main).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getName());
    }

    /** Waits until the list shows this many rows. */
    static ListView rows(View list, int count) {
        final ListView listView = (ListView) list;
        // Waits for an exact count, not a minimum, and a list with no adapter yet counts as not
        // ready.
        Stand.until(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == count);
        return listView;
    }

    static <T extends Activity> T open(Activity from, Class<T> type) {
        // The screen a tap started is built from its recorded intent; the cast means the type must
        // be a FragmentActivity.
        T activity = Robolectric.buildActivity(type, StartTest.nextStarted(from, type)).setup().get();
        OPENED.add((FragmentActivity) activity);
        return activity;
    }

    /** Types a keyword into the Search tab's box and sends it from the keyboard. */
    static SearchResultActivity searchFromTab(MainActivity main, String keyword) {
        EditText box = (EditText) tabView(main, SearchFragment.class).findViewById(R.id.et_search);
        box.setText(keyword);
        // Sending IME_ACTION_SEARCH runs the box's editor action, which starts the results screen
        // that open then builds.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return open(main, SearchResultActivity.class);
    }

    /** Hands a picker's answer back to the results screen the way the system does. */
    static void answer(SearchResultActivity results, Activity picker) {
        // Takes the request the results screen made for this picker and delivers the picker's own
        // result code and intent to it.
        Intent request = shadowOf(results).getNextStartedActivityForResult().intent;
        shadowOf(results).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the first row whose item gives this label. */
    static void tapRow(ListView list, java.util.function.Function<Object, String> label, String text) {
        // The label function turns each adapter item into the text to match, so one helper serves
        // lists of any item type; a missing text fails with that text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(label.apply(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(text);
    }

    static String name(ListView list, int position) {
        // The adapter's items must be CompanyItem, as in the results and hot-company lists.
        return ((CompanyItem) list.getAdapter().getItem(position)).companyname;
    }

    // J13
    @Test
    public void keywordFromSearchTabListsCurrentCityAndResultsBoxSearchesAgain() {
        SearchResultActivity results = searchFromTab(tab(MainFragment.POSITION_SEARCH), "搬家");
        ListView list = rows(results.findViewById(R.id.lv_listview), 1);
        assertEquals("浦东顺风搬家公司", name(list, 0));
        // With no region chosen, the results are for the current city.
        assertEquals("上海市", ((TextView) results.findViewById(R.id.tv_city)).getText().toString());

        ((EditText) results.getViewSearchLayout().findViewById(R.id.et_search)).setText("区");
        results.getViewSearchLayout().findViewById(R.id.iv_search).performClick();
        // The same list object is reused for a new keyword typed in the results screen's own
        // search box.
        rows(list, 6);

        // a new keyword that finds nothing drops the earlier rows
        ((EditText) results.getViewSearchLayout().findViewById(R.id.et_search)).setText("没有这家店");
        results.getViewSearchLayout().findViewById(R.id.iv_search).performClick();
        // A keyword that finds nothing leaves no adapter and sets an empty view, so the 6 earlier
        // rows are gone.
        Stand.until(() -> list.getAdapter() == null && list.getEmptyView() != null);
    }

    // J13 checks; the results box also works after an empty first page
    @Test
    public void emptyKeywordIsRefusedAndAnEmptyFirstPageStillAllowsANewSearch() {
        MainActivity main = tab(MainFragment.POSITION_SEARCH);
        tabView(main, SearchFragment.class).findViewById(R.id.iv_search).performClick();
        Stand.untilToast("请输入搜索关键字");
        // An empty keyword gives only the toast; no screen is started.
        assertNull(shadowOf(main).getNextStartedActivity());

        SearchResultActivity results = searchFromTab(main, "没有这家店");
        final ListView list = (ListView) results.findViewById(R.id.lv_listview);
        Stand.until(() -> list.getEmptyView() != null);
        EditText box = (EditText) results.getViewSearchLayout().findViewById(R.id.et_search);
        box.setText("");
        // The earlier toast is cleared so the next wait can only pass on a new one.
        ShadowToast.reset();
        results.getViewSearchLayout().findViewById(R.id.iv_search).performClick();
        Stand.untilToast("请输入搜索关键字");
        box.setText("律师");
        results.getViewSearchLayout().findViewById(R.id.iv_search).performClick();
        // A later keyword still searches after an empty first page and an empty-box refusal.
        assertEquals("申城律师事务所", name(rows(list, 1), 0));
    }

    // J13, paging: a failed next page is asked for again
    @Test
    public void aFailedNextPageIsAskedForAgain() {
        HomeTest.inTianjin();
        SearchResultActivity results = searchFromTab(tab(MainFragment.POSITION_SEARCH), "津味");
        // The first page holds 10 rows; failNextPage makes the request for page 2 fail once.
        ListView list = rows(results.findViewById(R.id.lv_listview), 10);
        CompanyTest.failNextPage(list, "pageindex%3D2", "获取失败");
        // 12 rows means page 2 (2 more rows) was asked for again after the failure and added to
        // the 10.
        rows(list, 12);
    }

    // J14
    @Test
    public void voiceFillsTheSearchBox() {
        MainActivity main = tab(MainFragment.POSITION_SEARCH);
        View search = tabView(main, SearchFragment.class);
        // The word the voice button should yield is passed as a system property; it is cleared
        // after the box shows it.
        System.setProperty("speech.words", "火锅");
        search.findViewById(R.id.iv_voice).performClick();
        final EditText box = (EditText) search.findViewById(R.id.et_search);
        Stand.until(() -> "火锅".equals(box.getText().toString()));
        System.clearProperty("speech.words");
    }

    // J15
    @Test
    public void industryFilterReloadsAndItsGoBackRowReturnsToAllIndustries() {
        SearchResultActivity results = searchFromTab(tab(MainFragment.POSITION_SEARCH), "区");
        ListView list = rows(results.findViewById(R.id.lv_listview), 6);
        results.findViewById(R.id.tv_cate).performClick();
        CateSelectActivity picker = open(results, CateSelectActivity.class);
        // Picking an industry narrows the 6 results for "区" to 2.
        tapRow((ListView) picker.findViewById(R.id.lv_listview), item -> ((ModuleCateItem) item).catename, "生活服务");
        answer(results, picker);
        rows(list, 2);
        TextView label = (TextView) results.findViewById(R.id.tv_cate);
        assertEquals("生活服务", label.getText().toString());

        label.performClick();
        picker = open(results, CateSelectActivity.class);
        final View goBack = picker.findViewById(R.id.tv_goback_cate);
        // The go-back row is awaited because it only becomes visible once the picker has loaded
        // with an industry already chosen.
        Stand.until(() -> goBack.getVisibility() == View.VISIBLE);
        goBack.performClick();
        answer(results, picker);
        // Going back returns to all industries, so the 6 rows return and the label changes back.
        rows(list, 6);
        assertEquals("所有行业", label.getText().toString());
    }

    // J16, and paging by 10
    @Test
    public void regionFilterGoesBackToTheWholeCountryPagesBy10AndNarrowsToAProvince() {
        SearchResultActivity results = searchFromTab(tab(MainFragment.POSITION_SEARCH), "区");
        ListView list = rows(results.findViewById(R.id.lv_listview), 6);
        TextView label = (TextView) results.findViewById(R.id.tv_city);
        label.performClick();
        CitySelectActivity picker = open(results, CitySelectActivity.class);
        final TextView current = (TextView) picker.findViewById(R.id.tv_current_city);
        // The picker shows the current region once it has loaded; going back from it selects the
        // whole country.
        Stand.until(() -> "当前地区：上海市".equals(current.getText().toString()));
        picker.findViewById(R.id.tv_goback_city).performClick();
        answer(results, picker);
        // The whole country fills a first page of 10 rows.
        rows(list, 10);
        assertEquals("全国", label.getText().toString());
        // Selecting row 9, the last of the page, asks for the next page.
        list.setSelection(9);
        // page 2 is added; the list's end, still in view, may already ask for page 3
        Stand.until(() -> list.getAdapter().getCount() >= 20);

        label.performClick();
        picker = open(results, CitySelectActivity.class);
        // The picker lists 6 regions; choosing a province narrows the results to 2.
        tapRow(rows(picker.findViewById(R.id.lv_listview), 6), item -> ((ModuleCityItem) item).cityname, "广东省");
        answer(results, picker);
        rows(list, 2);
        assertEquals("广东省", label.getText().toString());
    }

    // J17
    @Test
    public void hotCompaniesListTheCurrentCityAndOpenOne() {
        MainActivity main = tab(MainFragment.POSITION_SEARCH);
        ListView list = rows(tabView(main, SearchFragment.class).findViewById(R.id.lv_listview), 6);
        assertEquals("上海安达家电维修服务有限公司", name(list, 0));
        list.performItemClick(null, 0, 0);
        // A tap on the first hot company starts the detail screen with that company's id; the
        // default 0 would mean the extra was missing.
        assertEquals(4668898L, StartTest.nextStarted(main, CompanyDetailActivity.class).getLongExtra("companyId", 0));
    }

    /** The list of the Search tab's child tab at this index (Robolectric's TabHost takes a tap as setCurrentTab). */
    static ListView childTab(MainActivity main, int index) {
        final View search = tabView(main, SearchFragment.class);
        ((TabHost) search.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        Stand.until(() -> ((ViewGroup) search.findViewById(R.id.frame_real_tab_container)).getChildAt(0) instanceof ListView);
        return (ListView) ((ViewGroup) search.findViewById(R.id.frame_real_tab_container)).getChildAt(0);
    }

    // J18
    @Test
    public void hotWordsAreListedAndATapSearchesThatWord() {
        MainActivity main = tab(MainFragment.POSITION_SEARCH);
        // Child tab 1 lists 6 hot words; tapping the first starts a search for that word.
        ListView words = rows(childTab(main, 1), 6);
        assertEquals("搬家", ((HotSearchItem) words.getAdapter().getItem(0)).name);
        words.performItemClick(null, 0, 0);
        SearchResultActivity results = open(main, SearchResultActivity.class);
        assertEquals("浦东顺风搬家公司", name(rows(results.findViewById(R.id.lv_listview), 1), 0));
    }

    // J19
    @Test
    public void historyTabListsEarlierKeywordsNewestFirst() {
        MainActivity main = tab(MainFragment.POSITION_SEARCH);
        // Each search is stored as history; the second one must be listed first.
        searchFromTab(main, "咖啡");
        searchFromTab(main, "律师");
        ListView history = rows(childTab(main, 2), 2);
        assertEquals("律师", ((HistoryItem) history.getAdapter().getItem(0)).getName());
        assertEquals("咖啡", ((HistoryItem) history.getAdapter().getItem(1)).getName());
        // Tapping the second row, the older keyword, starts the results screen with that keyword
        // as its extra.
        history.performItemClick(null, 1, 1);
        assertEquals("咖啡", StartTest.nextStarted(main, SearchResultActivity.class).getStringExtra("keyword"));
    }

    // J20
    @Test
    public void categoriesTabListsCategoriesAndATapListsItsCompanies() {
        MainActivity main = tab(MainFragment.POSITION_CATE);
        ListView cates = (ListView) tabView(main, OldCateFragment.class).findViewById(R.id.lv_listview);
        // the bundled list shows before the stand-in answers
        assertEquals(6, cates.getAdapter().getCount());
        // Tapping the third category opens ModuleActivity, which lists 2 companies.
        cates.performItemClick(null, 2, 2);
        ModuleActivity module = open(main, ModuleActivity.class);
        rows(module.findViewById(R.id.lv_listview), 2);
    }

    @Test
    public void keywordWithAnAmpersandIsSearchedWhole() {
        SearchResultActivity results = searchFromTab(tab(MainFragment.POSITION_SEARCH), "家电&维修");
        ListView list = (ListView) results.findViewById(R.id.lv_listview);
        // The whole keyword, ampersand included, finds nothing, so the list ends with an empty
        // view and no adapter.
        Stand.until(() -> list.getEmptyView() != null);
        assertNull(list.getAdapter());
    }

    @Test
    public void recycledCategoryRowWithoutChildrenHidesTheArrow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChildCateDetailItem parent = new ChildCateDetailItem();
        parent.childnum = 3;
        // The second item keeps its default childnum, while the first has 3 children.
        OldCateListAdapter adapter = new OldCateListAdapter(activity, Arrays.asList(parent, new ChildCateDetailItem()));
        View row = adapter.getView(0, null, null);
        // Reusing the first item's row for the second checks that the arrow shown for a parent is
        // hidden again on a recycled row.
        adapter.getView(1, row, null);
        assertEquals(View.GONE, row.findViewById(R.id.iv_image).getVisibility());
    }
}
