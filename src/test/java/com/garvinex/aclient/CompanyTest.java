/*
 * Robolectric tests for a company's detail screen and the screens it leads to: calling, the map
 * and route, the introduction, news, products and the image pager, photo albums, public messages
 * and leaving one, jobs and sharing. Tests move between screens as the app does: an action method
 * starts the next screen from the current activity, and open builds the activity from the intent
 * Robolectric recorded, sets it up and drains the main looper. Content that arrives later is
 * awaited with untilShown and untilRows, and paging is driven by scrollToEnd, with failNextPage
 * making one page request fail before it is tried again. Several helpers are static so that
 * CompanyListsTest can reuse them; server state is reset before each test, and the login and
 * location are cleared after it.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.garvinex.aclient.adapter.company.CompanyProductListAdapter;
import com.garvinex.aclient.mvp.model.CompanyProductItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: a company's details and the screens they open (J21-J31). */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {
    /**
     * The company id most tests use. Its data has one telephone number, a map position, two
     * messages and every section the detail test waits for.
     */
    static final long ANDA = 4668898L;
    /** A company of the stand-in's data with no telephone, no map position, 11 products and 11 public messages. */
    static final long SCHOOL = 4668812L;

    @Before
    public void reset() {
        Stand.admin("/__admin/reset");
    }

    @After
    public void clear() {
        Application.setAccount(null);
        Stand.unlocate();
    }

    static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Reads the intent Robolectric recorded as from's next started activity, so from must just
        // have started cls. Idling then lets the new screen's posted work run.
        T next = Robolectric.buildActivity(cls, StartTest.nextStarted(from, cls)).setup().get();
        ShadowLooper.idleMainLooper();
        return next;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void untilShown(final Activity activity, final int id) {
        // The null check comes first because the view may not be inflated yet when the check first
        // runs.
        Stand.until(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
    }

    static ListView untilRows(final Activity activity, int id, final int rows) {
        final ListView list = (ListView) activity.findViewById(id);
        // getCount includes footer views such as a loading row, so they are subtracted and rows
        // counts only data rows. The test waits for an exact match, so a list that never has
        // exactly that many rows keeps it waiting.
        Stand.until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == rows);
        return list;
    }

    static void clickRow(AdapterView<?> list, int position) {
        // Builds a fresh view for the row and passes it as the clicked view, with the position
        // also used as the id, so a listener that reads the view or the id gets values as from a
        // real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static android.view.View row(ListView list, int position) {
        // Returns a newly built row, not the one on screen, so taps on its child views run the
        // adapter's listeners for that position.
        return list.getAdapter().getView(position, null, list);
    }

    /** Shows the list's last row, as a user's scroll does, so that it pages on. */
    static void scrollToEnd(ListView list) {
        // The count includes footers, so this selects the very last row. Idling lets the resulting
        // callbacks and the page request start.
        list.setSelection(list.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
    }

    /** Pages on while requests holding `match` lose their connection (the screen says `toast`), then pages on again once they don't. */
    static void failNextPage(ListView list, String match, String toast) {
        // Clears earlier toasts so that untilToast cannot match one left over from before.
        ShadowToast.reset();
        // The two admin calls bracket the first scroll: matching requests fail with status 0
        // during it and are let through again before the second scroll, which must then load the
        // same page.
        Stand.admin("/__admin/fail?match=" + match + "&status=0&times=9");
        scrollToEnd(list);
        Stand.untilToast(toast);
        Stand.admin("/__admin/fail?match=" + match + "&times=0");
        scrollToEnd(list);
    }

    /** The detail screen as a company row opens it, once its sections have arrived. */
    static CompanyDetailActivity detail(Activity from, long companyId) {
        // The detail screen is ready once the telephone row is shown, which means the company's
        // data has arrived.
        CompanyDetailActivity.actionCompany(from, companyId);
        CompanyDetailActivity d = open(from, CompanyDetailActivity.class);
        untilShown(d, R.id.linear_company_tel_container);
        return d;
    }

    static CompanyDetailActivity detail(long companyId) {
        // Uses a bare, newly set-up Activity as the starting screen, so the detail opens with no
        // main screen and no login.
        return detail(Robolectric.buildActivity(Activity.class).setup().get(), companyId);
    }

    /** Waits for a section of the detail screen and taps its "更多". */
    static <T extends Activity> T more(CompanyDetailActivity d, int section, int more, Class<T> cls) {
        // The section has to be shown before its more view is tapped, because a section appears
        // only after its data loads.
        untilShown(d, section);
        d.findViewById(more).performClick();
        return open(d, cls);
    }

    @Test
    public void detailShowsCompanyCountsAndSections() {
        final CompanyDetailActivity d = detail(ANDA);
        for (int id : new int[]{R.id.tv_hui, R.id.company_info_layout, R.id.company_news_layout, R.id.company_product_layout,
                R.id.company_photo_layout, R.id.company_message_layout, R.id.company_job_layout}) {
            untilShown(d, id);
        }
        Stand.until(() -> text(d, R.id.tv_company_flow).length() > 0);
        assertEquals("2", text(d, R.id.tv_company_message));
        assertEquals("上海安达家电维修服务有限公司", text(d, R.id.tv_company_name));
        assertEquals("上海市 - 浦东新区", text(d, R.id.tv_company_city));
        assertEquals("浦东新区张杨路100号", text(d, R.id.tv_company_address));
        assertEquals("http://www.service.example/shop/4668898", text(d, R.id.tv_server_url));
        assertEquals(2, ((ListView) d.findViewById(R.id.list_message_view)).getAdapter().getCount());

        CompanyDetailActivity.actionCompany(d, 999);
        open(d, CompanyDetailActivity.class);
        Stand.untilToast("获取企业信息失败");
    }

    @Test
    public void callDialsOneNumberOffersAChoiceOfSeveralOrSaysThereIsNone() {
        // One number dials at once. Two numbers bring up a chooser, and its second item dials the
        // second number. With no number, only a toast is shown.
        CompanyDetailActivity d = detail(ANDA);
        d.findViewById(R.id.linear_company_tel_container).performClick();
        assertEquals("tel:021-50001234", shadowOf(d).getNextStartedActivity().getDataString());

        CompanyDetailActivity two = detail(4668803L);
        two.findViewById(R.id.linear_company_tel_container).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, chooser.getListView().getCount());
        shadowOf(chooser).clickOnItem(1);
        assertEquals("tel:021-64003334", shadowOf(two).getNextStartedActivity().getDataString());

        detail(SCHOOL).findViewById(R.id.linear_company_tel_container).performClick();
        Stand.untilToast("企业电话为空");
    }

    @Test
    public void mapShowsCompanyAndDrawsABusRouteFromTheDevice() {
        // SCHOOL has no map position, so a dialog appears and no map opens. For ANDA the map shows
        // one marker and centres on the company.
        detail(SCHOOL).findViewById(R.id.linear_company_address_container).performClick();
        assertEquals("该企业无地图信息", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());

        CompanyDetailActivity d = detail(ANDA);
        d.findViewById(R.id.linear_company_address_container).performClick();
        MapActivity map = open(d, MapActivity.class);
        AMap aMap = ((MapView) map.findViewById(R.id.map_mapview)).getMap();
        assertEquals(1, aMap.getMapScreenMarkers().size());
        assertEquals(31.2304, aMap.getCameraTarget().latitude, 1e-6);

        map.findViewById(R.id.tv_right_title).performClick();
        // The latest popup is the route-mode list opened by the title tap. Its index 1 is the bus
        // entry, as the assertion below shows; with no location, the toast reports that locating
        // failed.
        clickRow((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 1);
        Stand.untilToast("定位失败！");

        Stand.locate(31.2000, 121.4500, "上海市", "021", "徐汇区张衡路");
        map.findViewById(R.id.tv_right_title).performClick();
        ListView modes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("公交", modes.getAdapter().getItem(1));
        clickRow(modes, 1);
        ShadowLooper.idleMainLooper();
        // After Stand.locate the same choice draws the route, leaving two markers: the first at
        // the device's longitude and the second at the company's end of the route.
        assertEquals(2, aMap.getMapScreenMarkers().size());
        assertEquals(121.45, aMap.getMapScreenMarkers().get(0).getPosition().longitude, 1e-6);
        assertEquals(121.52, aMap.getMapScreenMarkers().get(1).getPosition().longitude, 1e-6);
    }

    @Test
    public void introductionOpensFromDetail() {
        // Here the section and the view that opens the next screen are the same,
        // company_info_layout.
        CompanyIntroduceActivity intro = more(detail(ANDA), R.id.company_info_layout, R.id.company_info_layout, CompanyIntroduceActivity.class);
        assertEquals("专业维修空调、冰箱、洗衣机等各类家电，上门服务。", text(intro, R.id.introduceTV));
    }

    @Test
    public void newsListAndArticle() {
        CompanyNewsActivity news = more(detail(ANDA), R.id.company_news_layout, R.id.tv_company_news_more, CompanyNewsActivity.class);
        clickRow(untilRows(news, R.id.lv_listview, 2), 0);
        CompanyNewsDetailActivity article = open(news, CompanyNewsDetailActivity.class);
        assertEquals("新增浦西服务网点", text(article, R.id.tv_news_title));
        assertEquals("徐汇区服务网点开业，浦西用户上门更快。", text(article, R.id.tv_news_content));
    }

    @Test
    public void productsOpenThePagerAndThePublicListPagesOnItsOwnCompany() {
        CompanyDetailActivity d = detail(ANDA);
        untilShown(d, R.id.company_product_layout);
        // Tapping product row 1 opens the pager on that product; the page indicator counts from 1,
        // so it shows 2.
        clickRow((ListView) d.findViewById(R.id.list_product_view), 1);
        ImagePagerActivity pager = open(d, ImagePagerActivity.class);
        assertEquals("冰箱不制冷维修", text(pager, R.id.titleTV));
        assertEquals("2", text(pager, R.id.pageCurrentTV));

        // The second half signs in and opens SCHOOL's product list, whose 11 products need a
        // second page.
        MainActivity main = Stand.login(Stand.MANAGER, Stand.MANAGER_PASSWORD);
        MyCompanyProductActivity products = more(detail(main, SCHOOL), R.id.company_product_layout, R.id.tv_company_product_more,
                MyCompanyProductActivity.class);
        ListView list = untilRows(products, R.id.lv_listview, 10);
        scrollToEnd(list);
        Stand.untilToast("数据已经加载完毕");
        // Footers are subtracted because the count includes the loading footer.
        assertEquals(11, list.getAdapter().getCount() - list.getFooterViewsCount());
        row(list, 10).findViewById(R.id.productLY).performClick();
        assertEquals("驾照套餐1", text(open(products, ImagePagerActivity.class), R.id.titleTV));
    }

    @Test
    public void pagerKeepsTheSwipedImagesCaptionOnRotation() {
        CompanyDetailActivity d = detail(ANDA);
        untilShown(d, R.id.company_product_layout);
        clickRow((ListView) d.findViewById(R.id.list_product_view), 1);
        ActivityController<ImagePagerActivity> pager = Robolectric.buildActivity(ImagePagerActivity.class,
                StartTest.nextStarted(d, ImagePagerActivity.class)).setup();
        ((ViewPager) pager.get().findViewById(R.id.pager)).setCurrentItem(0);
        // recreate replaces the activity, so the new instance is read. The caption and page must
        // follow the item swiped to, item 0, not the product that was tapped.
        ImagePagerActivity turned = pager.recreate().get();
        assertEquals("洗衣机维修", text(turned, R.id.titleTV));
        assertEquals("1", text(turned, R.id.pageCurrentTV));
    }

    @Test
    public void qrScreenWithoutACompanyOpens() {
        // Started with no intent extras at all; the screen must still set up and leave the company
        // name empty.
        assertEquals("", text(Robolectric.buildActivity(QRCompanyActivity.class).setup().get(), R.id.companyName));
    }

    @Test
    public void albumsAndTheirPhotos() {
        // The more view of album row 1 opens its photos. The photos list has one row, and its
        // first picture opens the pager.
        MyCompanyGalleryActivity gallery = more(detail(ANDA), R.id.company_photo_layout, R.id.tv_company_photo_more, MyCompanyGalleryActivity.class);
        ListView albums = untilRows(gallery, R.id.listview, 2);
        android.view.View album = row(albums, 1);
        assertEquals("维修现场", ((TextView) album.findViewById(R.id.galleryItemNameTV)).getText());
        album.findViewById(R.id.galleryItemMoreTV).performClick();
        MyCompanyPhotosActivity photos = open(gallery, MyCompanyPhotosActivity.class);
        assertEquals("照片(3)张", text(photos, R.id.picturesSize));
        ListView rows = untilRows(photos, R.id.lv_listview, 1);
        row(rows, 0).findViewById(R.id.pictureIVOne).performClick();
        assertEquals("洗衣机维修", text(open(photos, ImagePagerActivity.class), R.id.titleTV));
    }

    @Test
    public void messagesPageByPageNumberAndOpenOne() {
        // SCHOOL's 11 public messages arrive as 10 on the first page and the last one after a
        // scroll. The detail opened for that last message does not show the reply editor.
        CompanyMsgActivity msgs = more(detail(SCHOOL), R.id.company_message_layout, R.id.tv_message_more, CompanyMsgActivity.class);
        ListView list = untilRows(msgs, R.id.lv_listview, 10);
        scrollToEnd(list);
        untilRows(msgs, R.id.lv_listview, 11);
        clickRow(list, 10);
        CompanyMsgDetailActivity one = open(msgs, CompanyMsgDetailActivity.class);
        assertEquals("第1条学车留言", text(one, R.id.tv_msg_content));
        assertFalse(one.findViewById(R.id.linear_reply_edit_container).isShown());
    }

    @Test
    public void aNextPageThatFailsIsAskedAgain() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CompanyProductActivity.actionCompnyProduct(from, SCHOOL);
        Activity products = open(from, CompanyProductActivity.class);
        // The messages screen is started from the same activity after the products screen is open,
        // so nextStarted picks up the messages intent.
        CompanyMsgActivity.actionCompnyMsg(from, SCHOOL);
        for (Activity screen : new Activity[]{products, open(from, CompanyMsgActivity.class)}) {
            failNextPage(untilRows(screen, R.id.lv_listview, 10), "pageindex%3D2", "网络连接失败，请稍后重试");
            untilRows(screen, R.id.lv_listview, 11);
        }
    }

    @Test
    public void leaveAMessageChecksItsInputs() {
        CompanyMsgActivity msgs = more(detail(ANDA), R.id.company_message_layout, R.id.tv_message_more, CompanyMsgActivity.class);
        msgs.findViewById(R.id.tv_right_title).performClick();
        AddCompanyMsgActivity add = open(msgs, AddCompanyMsgActivity.class);
        EditText name = (EditText) add.findViewById(R.id.et_username), content = (EditText) add.findViewById(R.id.et_content);
        // Each pair breaks one rule, in the order of the expected toasts: an empty name, empty
        // content, a 21-character name and 1001-character content.
        String[][] bad = {{"", "你好"}, {"小王", ""}, {new String(new char[21]), "你好"}, {"小王", new String(new char[1001])}};
        String[] says = {"请输入昵称", "请输入留言内容", "您的昵称长度不能大于20", "留言内容长度不能大于1000"};
        for (int i = 0; i < bad.length; i++) {
            name.setText(bad[i][0]);
            content.setText(bad[i][1]);
            add.findViewById(R.id.btn_ok).performClick();
            // Idling before reading the latest toast makes sure it is the one this click posted.
            ShadowLooper.idleMainLooper();
            assertEquals(says[i], ShadowToast.getTextOfLatestToast());
        }
        name.setText("小王");
        content.setText("周日营业吗？");
        // A valid pair is then submitted, and the screen finishes after the success toast.
        add.findViewById(R.id.btn_ok).performClick();
        Stand.untilToast("操作成功等待审核");
        assertTrue(add.isFinishing());
    }

    @Test
    public void jobsListAndOneJob() {
        // Job row 1 opens its detail, which shows the job name and deadline.
        MyCompanyJobsActivity jobs = more(detail(ANDA), R.id.company_job_layout, R.id.tv_company_recruitment_more, MyCompanyJobsActivity.class);
        ListView list = untilRows(jobs, R.id.lv_listview, 2);
        row(list, 1).findViewById(R.id.job_ll).performClick();
        CompanyJobDetailActivity job = open(jobs, CompanyJobDetailActivity.class);
        assertEquals("家电维修技师", text(job, R.id.jobNameTV));
        assertEquals("截止日期:2025-12-31", text(job, R.id.jobDateTV));
    }

    @Test
    public void jobScreenListsWhatItIsOpenedFor() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the job screen through its own action, with false as the last argument, and
        // expects ANDA's two jobs.
        CompanyJobActivity.actionCompnyJob(from, ANDA, false);
        untilRows(open(from, CompanyJobActivity.class), R.id.lv_listview, 2);
    }

    @Test
    public void shareOffersTargetsAndSendsTheCompany() {
        CompanyDetailActivity d = detail(ANDA);
        // The share popup offers six targets. Target 3 starts an SMS intent whose body holds the
        // company's name and address and its shop link.
        d.findViewById(R.id.iv_menu).performClick();
        GridView targets = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(6, targets.getAdapter().getCount());
        clickRow(targets, 3);
        Intent sms = shadowOf(d).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").matches(".*我在示例黄页上发现：上海安达家电维修服务有限公司浦东新区张杨路100号.*shop/4668898"));
    }

    @Test
    public void productRowRecycledForAProductWithoutSummaryHidesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CompanyProductItem shown = new CompanyProductItem();
        shown.summary = "招牌菜";
        // Binds a product with a summary, then rebinds the same row view to one without a summary.
        // The summary view must end up hidden, so binding has to reset it rather than only show it
        // when a summary exists.
        CompanyProductListAdapter adapter = new CompanyProductListAdapter(activity, Arrays.asList(shown, new CompanyProductItem()), false);
        android.view.View row = adapter.getView(0, null, null);
        adapter.getView(1, row, null);
        assertEquals(android.view.View.GONE, row.findViewById(R.id.tv_summary).getVisibility());
    }
}
