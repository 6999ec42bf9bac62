/*
 * Robolectric tests for the company manager's screens: news, products, photo albums and jobs. Each
 * test logs the manager in through Stand and waits for the dashboard counts, opens a screen from
 * the dashboard, and fills its add or edit form. submit and back then hand the form's result to
 * the screen that started it. Server failures are injected through Stand's admin fail path,
 * usually for a single request. The dashboard screen is kept in the static main, and tearDown
 * unregisters its tabs from EventBus and clears the account.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinex.aclient.adapter.company.MyCompanyJobListAdapter;
import com.garvinex.aclient.adapter.company.MyCompanyPhotosListAdapter;
import com.garvinex.aclient.adapter.company.MyCompanyProductsListAdapter;
import com.garvinex.aclient.eventbus.OnNewsCountChanagedEvent;
import com.garvinex.aclient.mvp.model.CompanyNewsItem;
import com.garvinex.aclient.mvp.model.CompanyPhotoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11, my company's management screens: J54 news, J55 products, J56 photos, J57 jobs. */
@RunWith(RobolectricTestRunner.class)
public class ManageTest {

    /**
     * Static so the static helpers can reach it; dashboard sets it, and release, refusedDelete and
     * the tests read it.
     */
    static MainActivity main;

    /**
     * Runs before each test, so one-shot failures and counts start fresh each time.
     */
    @Before
    public void setUp() {
        Stand.admin("/__admin/reset");
    }

    @After
    public void tearDown() {
        release();
    }

    /** Unregisters the tabs of the test's main screen from EventBus and forgets the account. */
    static void release() {
        // main is null when a test never called dashboard; tabs left registered on the default
        // EventBus would keep getting events posted by later tests, and isRegistered keeps
        // unregister away from tabs that never registered.
        if (main != null) {
            for (Fragment tab : StartTest.mainFragment(main).getChildFragmentManager().getFragments()) {
                if (EventBus.getDefault().isRegistered(tab)) EventBus.getDefault().unregister(tab);
            }
        }
        // Without an account, the next test starts logged out.
        Application.setAccount(null);
    }

    /** Logs the manager in and waits for the dashboard's counts. */
    static MainActivity dashboard() {
        main = Stand.login(Stand.MANAGER, Stand.MANAGER_PASSWORD);
        // The news count leaving "0" shows that the dashboard's counts have arrived.
        Stand.until(() -> !"0".equals(text(main, R.id.companyNewsTV)));
        return main;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Builds the activity that `from` just started. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        // setup() runs the whole lifecycle up to visible, so the new screen's views can be looked
        // up at once.
        return Robolectric.buildActivity(type, StartTest.nextStarted(from, type)).setup().get();
    }

    /** Taps the form's button, waits for it to finish and hands its result to the screen that started it. */
    static void submit(Activity form, int button, Activity to) {
        form.findViewById(button).performClick();
        back(form, to);
    }

    static void back(Activity form, Activity to) {
        // Robolectric does not pass results between activities by itself. After the form finishes,
        // its result code and intent are handed to `to`, matched by the intent the form was
        // started with.
        Stand.until(form::isFinishing);
        shadowOf(to).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    static void tile(MainActivity main, int icon) {
        GridView grid = (GridView) main.findViewById(R.id.companyManageGridView);
        for (int i = 0; i < grid.getCount(); i++) {
            // Matches the grid slot whose adapter item equals the icon resource id; every matching
            // slot gets clicked.
            if ((int) grid.getAdapter().getItem(i) == icon) grid.performItemClick(null, i, i);
        }
    }

    static int rows(ListView list) {
        // Footer views are subtracted, so only data rows count (for example, 4 adapter items with
        // one footer give 3); -1 marks a list with no adapter yet, as distinct from an empty one.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Sets the field (when given), taps the button and expects the toast. */
    static void check(Activity form, int field, String value, int button, String toast) {
        // Passing 0 as the field skips setting one. Each call waits for its own toast, so the
        // form's checks are walked one rule at a time, in order.
        if (field != 0) ((EditText) form.findViewById(field)).setText(value);
        form.findViewById(button).performClick();
        Stand.untilToast(toast);
    }

    static String many(int n) {
        // n copies of one character, used to go one past a limit, as many(51) does against the
        // 50-character title limit.
        char[] c = new char[n];
        Arrays.fill(c, '字');
        return new String(c);
    }

    /** Taps the picture view, picks "从相册选择" and returns a picture file from the album. */
    static void pickPicture(Activity form, int view) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        FileOutputStream out = new FileOutputStream(file);
        // A real 40x40 PNG is written to the cache dir, so the picked file exists and decodes when
        // the form loads it.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        pick(form, view, file);
    }

    /** Taps the picture view, picks "从相册选择" and returns this file from the album. */
    static void pick(Activity form, int view, File file) {
        form.findViewById(view).performClick();
        // Item 0 of the chooser dialog is the album; the intent the form started is then answered
        // with RESULT_OK and a file URI, as a gallery would answer.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent chooser = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static void failNext(String match, int status) {
        // times=1 makes only the next request whose URL contains match get this status, with body
        // x.
        Stand.admin("/__admin/fail?match=" + match + "&status=" + status + "&body=x&times=1");
    }

    @Test
    public void newsListAddEditDeleteWithFormChecks() {
        dashboard().findViewById(R.id.companyNewsTV).performClick();
        CompanyNewsActivity news = open(main, CompanyNewsActivity.class);
        final ListView list = (ListView) news.findViewById(R.id.lv_listview);
        Stand.until(() -> rows(list) == 3);
        assertEquals("招聘维修技师", ((CompanyNewsItem) list.getItemAtPosition(0)).title);

        // The right title switches on edit mode, and delete with nothing selected only shows a
        // prompt; a second tap then opens the add form.
        news.findViewById(R.id.tv_right_title).performClick();
        check(news, 0, null, R.id.operationDelete, "请先选择需要删除的新闻");
        news.findViewById(R.id.tv_right_title).performClick();
        AddCompanyNewsActivity form = open(news, AddCompanyNewsActivity.class);
        // Each check fills one field and exposes the next rule: a 51-character title passes the
        // empty check but content is missing; 1001 characters of content then bring up the title
        // limit; a short title then brings up the content limit.
        check(form, 0, null, R.id.btn_ok, "请输入新闻标题");
        check(form, R.id.et_username, many(51), R.id.btn_ok, "请输入新闻内容");
        check(form, R.id.et_content, many(1001), R.id.btn_ok, "新闻标题长度不能大于50");
        check(form, R.id.et_username, "国庆照常上门", R.id.btn_ok, "新闻内容长度不能大于1000");
        ((EditText) form.findViewById(R.id.et_content)).setText("国庆期间照常上门服务。");
        submit(form, R.id.btn_ok, news);
        Stand.untilToast("新增新闻成功");
        // The list gains the new row without a reload, but the dashboard count changes only after
        // refreshTV.
        assertEquals(4, rows(list));
        main.findViewById(R.id.refreshTV).performClick();
        Stand.until(() -> "4".equals(text(main, R.id.companyNewsTV)));

        // Leaving edit mode makes a row tap open the edit form instead of selecting the row.
        news.findViewById(R.id.tv_operation_cancel).performClick();
        list.performItemClick(null, 0, 0);
        form = open(news, AddCompanyNewsActivity.class);
        assertEquals("国庆照常上门", text(form, R.id.et_username));
        ((EditText) form.findViewById(R.id.et_username)).setText("国庆七天照常上门");
        submit(form, R.id.btn_ok, news);
        Stand.untilToast("修改新闻成功");
        assertEquals("国庆七天照常上门", ((CompanyNewsItem) list.getItemAtPosition(0)).title);

        news.findViewById(R.id.tv_right_title).performClick();
        // In edit mode, a tap selects row 0 for the delete below.
        list.performItemClick(null, 0, 0);
        check(news, 0, null, R.id.operationDelete, "删除新闻成功");
        assertEquals(3, rows(list));
        main.findViewById(R.id.refreshTV).performClick();
        Stand.until(() -> "3".equals(text(main, R.id.companyNewsTV)));
    }

    /** Adds up the changes of the news count that the screens post. */
    public static class NewsCount {
        /**
         * Running sum of changedCount over every event received while registered.
         */
        int changed;

        @Subscribe
        public void onEvent(OnNewsCountChanagedEvent event) {
            changed += event.changedCount;
        }
    }

    @Test
    public void newsFailedPageIsAskedAgainAndABatchDeleteIsCountedOrRefused() {
        dashboard().findViewById(R.id.companyNewsTV).performClick();
        CompanyNewsActivity news = open(main, CompanyNewsActivity.class);
        final ListView list = (ListView) news.findViewById(R.id.lv_listview);
        Stand.until(() -> rows(list) == 3);
        news.findViewById(R.id.tv_right_title).performClick();
        // Three seeded news plus eight added give 3 + 8 = 11, one more than a page of ten, so a
        // second page exists.
        for (int i = 0; i < 8; i++) {
            news.findViewById(R.id.tv_right_title).performClick();
            AddCompanyNewsActivity form = open(news, AddCompanyNewsActivity.class);
            ((EditText) form.findViewById(R.id.et_username)).setText("通知" + i);
            ((EditText) form.findViewById(R.id.et_content)).setText("内容" + i);
            submit(form, R.id.btn_ok, news);
        }
        main.findViewById(R.id.companyNewsTV).performClick();
        // A new news screen loads from the server in pages rather than reusing the first screen's
        // list.
        CompanyNewsActivity again = open(main, CompanyNewsActivity.class);
        final ListView all = (ListView) again.findViewById(R.id.lv_listview);
        Stand.until(() -> rows(all) == 10);
        // pagefirst=10 marks the request for the rows after the first ten; after the failure the
        // list asks again and reaches 11.
        CompanyTest.failNextPage(all, "pagefirst%3D10", "网络连接失败，请稍后重试");
        Stand.until(() -> rows(all) == 11);

        NewsCount counter = new NewsCount();
        EventBus.getDefault().register(counter);
        again.findViewById(R.id.tv_right_title).performClick();
        all.performItemClick(null, 0, 0);
        all.performItemClick(null, 1, 1);
        // The first delete meets the 500 and fails, and the retry succeeds; the count events over
        // both attempts add up to -2, and the rows drop from 11 to 9.
        Stand.admin("/__admin/fail?match=act%3Ddelete&status=500&body=x&times=1");
        check(again, 0, null, R.id.operationDelete, "删除新闻失败");
        check(again, 0, null, R.id.operationDelete, "删除新闻成功");
        EventBus.getDefault().unregister(counter);
        assertEquals(-2, counter.changed);
        assertEquals(9, rows(all));
    }

    /** Opens the own-company screen (the app opens these only from code not wired in yet) and deletes its first row by the context menu; the server refuses. */
    static void refusedDelete(Class<? extends Activity> type, int id, int item, String toast) {
        // The screen is built directly with company_id and from_my_company. The context-menu item
        // index for delete differs between screens: 1 for products and jobs, 0 for photos.
        Activity screen = Robolectric.buildActivity(type, new Intent(main, type).putExtra("company_id", CompanyTest.ANDA)
                .putExtra("from_my_company", true)).setup().get();
        final AbsListView rows = (AbsListView) screen.findViewById(id);
        Stand.until(() -> rows.getChildCount() > 0);
        Stand.admin("/__admin/fail?match=act%3Ddelete&status=500&body=x&times=1");
        rows.showContextMenuForChild(rows.getChildAt(0));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        Stand.untilToast(toast);
        // After the refusal, the dialog shown last must be closed rather than left on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedDeletesSaySoAndHideTheDialog() {
        dashboard();
        refusedDelete(CompanyProductActivity.class, R.id.lv_listview, 1, "删除产品失败");
        refusedDelete(CompanyPhotoActivity.class, R.id.gv_gridview, 0, "删除图片失败");
        refusedDelete(CompanyJobActivity.class, R.id.lv_listview, 1, "删除招聘失败");
        // Stand's seen log keeps the method and the full URL of each request.
        assertTrue(Stand.seen("POST https://api.jobs.example/v2/manage?module=news&act=delete"));
    }

    @Test
    public void productsAddWithPictureEditDelete() throws Exception {
        dashboard().findViewById(R.id.companyProductsTV).performClick();
        MyCompanyProductActivity products = open(main, MyCompanyProductActivity.class);
        final ListView list = (ListView) products.findViewById(R.id.lv_listview);
        // The adapter is read once; the assertions below show that the screen updates this same
        // adapter after each result.
        final MyCompanyProductsListAdapter adapter = (MyCompanyProductsListAdapter) list.getAdapter();
        Stand.until(() -> adapter.getCount() == 4);

        products.findViewById(R.id.tv_right_title).performClick();
        products.findViewById(R.id.tv_right_title).performClick();
        AddCompanyProductActivity form = open(products, AddCompanyProductActivity.class);
        check(form, 0, null, R.id.submitTV, "产品名称不可以为空");
        check(form, R.id.et_title, many(51), R.id.submitTV, "产品名称长度不能大于50");
        check(form, R.id.et_title, "空调移机", R.id.submitTV, "图片不能为空");
        pickPicture(form, R.id.productIV);
        // The picture upload fails once; the form stays open, so the next submit uploads again and
        // succeeds.
        failNext("uploadphoto", 500);
        check(form, 0, null, R.id.submitTV, "上传图片失败");
        submit(form, R.id.submitTV, products);
        Stand.untilToast("添加产品成功");
        assertEquals(5, adapter.getCount());
        assertEquals("空调移机", adapter.getProducts().get(0).productname);
        // The new product comes first, and its image holds the URL returned by the upload.
        assertTrue(adapter.getProducts().get(0).image.startsWith("http://www.service.example/uploads/up"));

        products.findViewById(R.id.operationCacel).performClick();
        // getView with a null convertView builds a fresh row for item 0, whose click opens the
        // edit form for that product.
        adapter.getView(0, null, list).findViewById(R.id.productLY).performClick();
        form = open(products, AddCompanyProductActivity.class);
        assertEquals("空调移机", text(form, R.id.et_title));
        ((EditText) form.findViewById(R.id.productDetailET)).setText("挂机柜机移机加氟");
        submit(form, R.id.submitTV, products);
        Stand.untilToast("修改产品成功");
        assertEquals("挂机柜机移机加氟", adapter.getProducts().get(0).summary);

        products.findViewById(R.id.tv_right_title).performClick();
        adapter.getView(0, null, list).findViewById(R.id.produceSelectLY).performClick();
        // The batch delete fails once, then succeeds and brings the count from 5 back to 4.
        failNext("managebatch", 500);
        check(products, 0, null, R.id.operationDelete, "删除产品失败");
        check(products, 0, null, R.id.operationDelete, "删除产品成功");
        assertEquals(4, adapter.getCount());
    }

    @Test
    public void albumsOpenOneAddAndDeletePhotos() throws Exception {
        dashboard().findViewById(R.id.companyPicturesTV).performClick();
        // Read before any change, so the later assertions can compare with this starting count.
        int pictures = Integer.parseInt(text(main, R.id.companyPicturesTV));
        MyCompanyGalleryActivity gallery = open(main, MyCompanyGalleryActivity.class);
        final ListView albums = (ListView) gallery.findViewById(R.id.listview);
        Stand.until(() -> albums.getAdapter().getCount() == 2);
        // The more button of album 1 opens that album's photos.
        albums.getAdapter().getView(1, null, albums).findViewById(R.id.galleryItemMoreTV).performClick();
        MyCompanyPhotosActivity photos = open(gallery, MyCompanyPhotosActivity.class);
        ListView list = (ListView) photos.findViewById(R.id.lv_listview);
        final MyCompanyPhotosListAdapter adapter = (MyCompanyPhotosListAdapter) list.getAdapter();
        Stand.until(() -> adapter.getJsonPictures().size() == 3);
        assertEquals("照片(3)张", text(photos, R.id.picturesSize));

        photos.findViewById(R.id.tv_right_title).performClick();
        photos.findViewById(R.id.tv_right_title).performClick();
        AddCompanyPhotoActivity form = open(photos, AddCompanyPhotoActivity.class);
        check(form, 0, null, R.id.submitTV, "请选择上传的图片");
        pickPicture(form, R.id.picturetIV);
        check(form, 0, null, R.id.submitTV, "图片标题不可以为空");
        check(form, R.id.pictureNameET, "空调清洗", R.id.submitTV, "图片内容不可以为空");
        ((EditText) form.findViewById(R.id.pictureDetailET)).setText("上门清洗挂机");
        failNext("uploadphoto", 500);
        check(form, 0, null, R.id.submitTV, "上传图片失败");
        submit(form, R.id.submitTV, photos);
        Stand.untilToast("添加图片成功");
        assertEquals("照片(4)张", text(photos, R.id.picturesSize));
        // The dashboard's picture count also rises by one, without a refresh.
        assertEquals(String.valueOf(pictures + 1), text(main, R.id.companyPicturesTV));
        assertEquals("空调清洗", adapter.getJsonPictures().get(0).medianame);

        // editing a photo needs a new picture to send
        AddCompanyPhotoActivity.actionEditPhotoForResult(photos, adapter.getJsonPictures().get(0), 0, 502);
        ShadowActivity.IntentForResult started = shadowOf(photos).getNextStartedActivityForResult();
        assertEquals(AddCompanyPhotoActivity.REQUEST_CODE_EDIT, started.requestCode);
        assertEquals(AddCompanyPhotoActivity.class.getName(), started.intent.getComponent().getClassName());
        AddCompanyPhotoActivity edit = Robolectric.buildActivity(AddCompanyPhotoActivity.class, started.intent).setup().get();
        final ImageView picture = (ImageView) edit.findViewById(R.id.picturetIV);
        // Wait until the existing picture is shown from its URL, not from a resource; with no new
        // file picked, submit must still refuse.
        Stand.until(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() == -1);
        // This toast was already shown during the add, so without a reset untilToast would match
        // the old one.
        ShadowToast.reset();
        check(edit, R.id.pictureNameET, "空调深度清洗", R.id.submitTV, "请选择上传的图片");

        photos.findViewById(R.id.tv_right_title).performClick();
        ((CheckBox) adapter.getView(0, null, list).findViewById(R.id.viewOne)).setChecked(true);
        String proxyPort = System.getProperty("https.proxyPort");
        // Port 1 makes the HTTPS delete fail to connect; the original value is restored in
        // finally.
        System.setProperty("https.proxyPort", "1");
        try {
            check(photos, 0, null, R.id.operationDelete, "删除图片失败");
        } finally {
            System.setProperty("https.proxyPort", proxyPort);
        }
        ShadowToast.reset();
        // A 200 whose body is just x, as failNext always sends, still counts as a failed delete.
        failNext("act%3Ddelete", 200);
        check(photos, 0, null, R.id.operationDelete, "删除图片失败");
        check(photos, 0, null, R.id.operationDelete, "删除图片成功");
        // After the delete, the dashboard count and the album header are back to their starting
        // values.
        assertEquals(String.valueOf(pictures), text(main, R.id.companyPicturesTV));
        assertEquals("照片(3)张", text(photos, R.id.picturesSize));
        assertEquals(3, adapter.getJsonPictures().size());
    }

    @Test
    public void jobsAddWithFormChecksEditDelete() {
        // The jobs screen is reached through its grid tile, found by the icon resource id.
        tile(dashboard(), R.mipmap.ic_company_job);
        MyCompanyJobsActivity jobs = open(main, MyCompanyJobsActivity.class);
        ListView list = (ListView) jobs.findViewById(R.id.lv_listview);
        final MyCompanyJobListAdapter adapter = (MyCompanyJobListAdapter) list.getAdapter();
        Stand.until(() -> adapter.getCount() == 2);

        jobs.findViewById(R.id.tv_right_title).performClick();
        jobs.findViewById(R.id.tv_right_title).performClick();
        AddCompanyJobActivity form = open(jobs, AddCompanyJobActivity.class);
        check(form, 0, null, R.id.submitTV, "职位名称不可以为空");
        check(form, R.id.et_name, "空调安装工", R.id.submitTV, "招聘人数不可以为空");
        // A non-digit count is refused, 10000 is over the limit, and 2 passes on to the next
        // field.
        check(form, R.id.et_number, "三", R.id.submitTV, "招聘人数只能为整数");
        check(form, R.id.et_number, "10000", R.id.submitTV, "招聘人数只能低于10000人");
        check(form, R.id.et_number, "2", R.id.submitTV, "工作年限不能为空");
        check(form, R.id.et_years, many(21), R.id.submitTV, "工作年限描述不能超过20个字符");
        check(form, R.id.et_years, "1年以上", R.id.submitTV, "学历要求不能为空");
        check(form, R.id.et_edu, many(21), R.id.submitTV, "学历要求描述不能超过20个字符");
        check(form, R.id.et_edu, "高中", R.id.submitTV, "职位描述不可以为空");
        check(form, R.id.et_job_desc, many(201), R.id.submitTV, "职位描述不能超过200个字符");
        ((EditText) form.findViewById(R.id.et_job_desc)).setText("负责空调安装与移机。");
        submit(form, R.id.submitTV, jobs);
        // getLatestDialog still returns the upload dialog after the form has finished, so its
        // message can be checked here.
        assertEquals("正在上传招聘信息……", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        Stand.untilToast("添加招聘成功");
        assertEquals(3, adapter.getCount());
        assertEquals("空调安装工", adapter.getJobs().get(0).name);

        jobs.findViewById(R.id.operationCacel).performClick();
        adapter.getView(0, null, list).findViewById(R.id.job_ll).performClick();
        form = open(jobs, AddCompanyJobActivity.class);
        assertEquals("2", text(form, R.id.et_number));
        ((EditText) form.findViewById(R.id.et_number)).setText("4");
        submit(form, R.id.submitTV, jobs);
        Stand.untilToast("修改招聘成功");
        // The edited count is stored as the number 4, and the update goes out as a POST to the job
        // endpoint.
        assertEquals(4, adapter.getJobs().get(0).number);
        assertTrue(Stand.seen("POST https://api.sample-host.example/v3/jobinfo.action"));

        jobs.findViewById(R.id.tv_right_title).performClick();
        adapter.getView(0, null, list).findViewById(R.id.produceSelectLY).performClick();
        failNext("act%3Ddel", 500);
        check(jobs, 0, null, R.id.operationDelete, "删除招聘失败");
        check(jobs, 0, null, R.id.operationDelete, "删除招聘成功");
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void recycledFullPhotoRowHidesTheBoxesOfEmptySlots() {
        // Built outside any screen, so the row recycling can be checked on its own.
        MyCompanyPhotosListAdapter adapter = new MyCompanyPhotosListAdapter(RuntimeEnvironment.getApplication());
        CompanyPhotoItem[] photos = new CompanyPhotoItem[5];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = new CompanyPhotoItem();
            photos[i].filepath = "http://www.service.example/uploads/p" + i + "_{0}.jpeg";
        }
        adapter.addPictures(new java.util.ArrayList<>(Arrays.asList(photos)));
        adapter.setEditState(true);
        android.view.View row = adapter.getView(0, null, null);
        // Row 0 is reused as convertView for row 1, whose second slot is empty, so that slot's box
        // must be hidden instead of keeping row 0's state.
        adapter.getView(1, row, null);
        assertEquals(android.view.View.GONE, row.findViewById(R.id.viewTwo).getVisibility());
    }
}
