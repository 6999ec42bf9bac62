/*
 * Robolectric tests for the company-editing screens reached from the manager dashboard's grid.
 * Each test logs in through Stand and taps a grid tile, then builds the screen that tap started.
 * It types bad values to get the save button's refusal toasts, saves good values, and reopens the
 * tile after a dashboard refresh to see what was kept. The helpers share no fields; the state that
 * spans tests is the Application account and the Stand location, which clearState empties. Slow
 * results are awaited by passing conditions to Stand.until, while toasts raised at once by a tap
 * only need idleMainLooper.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.garvinex.aclient.mvp.model.ChildCateDetailItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, editing My company: J48 information, J49 introduction, J50 main products, J51 logo, J52 map position, J53 preview. */
@RunWith(RobolectricTestRunner.class)
public class MyCompanyEditTest {
    /**
     * The company name the manager account's dashboard shows at first; dashboard, refreshed and
     * the preview test wait for it before going on.
     */
    private static final String NAME = "上海安达家电维修服务有限公司";

    /**
     * Runs before every test, so each test starts from whatever state the admin reset path sets,
     * not from an earlier test's saves.
     */
    @Before
    public void resetServer() {
        Stand.admin("/__admin/reset");
    }

    /**
     * The account is static Application state and Stand.locate sets a location, so without
     * clearing both the next test would start logged in or already located.
     */
    @After
    public void clearState() {
        Application.setAccount(null);
        Stand.unlocate();
    }

    /**
     * Casts the view to TextView, so the id must name a TextView or subclass such as EditText, or
     * a ClassCastException is thrown.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The null check comes first because the view may not exist yet while the screen is still
     * being built; until then the condition simply stays false.
     */
    private static void untilText(final Activity activity, final int id, final String expected) {
        Stand.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id) != null && expected.equals(text(activity, id));
            }
        });
    }

    /**
     * Waiting for the company name means the dashboard's data has loaded before any tile is
     * tapped; an account without a company passes "" here.
     */
    private static MainActivity dashboard(String user, String password, String companyName) {
        MainActivity main = Stand.login(user, password);
        untilText(main, R.id.companyName, companyName);
        return main;
    }

    /**
     * The progress dialog is read straight after the click, so this relies on the click opening it
     * at once; its closing, then the expected name, marks the refresh as done.
     */
    private static MainActivity refreshed(MainActivity main, String companyName) {
        main.findViewById(R.id.refreshTV).performClick();
        final android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Stand.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        });
        untilText(main, R.id.companyName, companyName);
        return main;
    }

    /** Taps a tile of the dashboard's grid and opens the screen it starts. */
    private static <T extends Activity> T tile(MainActivity main, int position, Class<T> screen) {
        // performItemClick is given no row view and uses the position as the item id; this is
        // enough for the grid's item listener to start the screen.
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.companyManageGridView);
        grid.performItemClick(null, position, position);
        // Robolectric records the started intent but does not launch it, so the screen is built
        // here from that intent and run through setup to the resumed state.
        return Robolectric.buildActivity(screen, StartTest.nextStarted(main, screen)).setup().get();
    }

    /** Sets a field to a bad value, taps "保存", expects the toast and puts the good value back. */
    private static void check(Activity activity, int field, String bad, String toast, String good) {
        ((TextView) activity.findViewById(field)).setText(bad);
        // The good value goes back right after, so later checks and the final save each face only
        // one bad field.
        saveShows(activity, toast);
        ((TextView) activity.findViewById(field)).setText(good);
    }

    /**
     * tv_right_title is the title bar's save button; idling the main looper runs posted work so
     * the toast exists before the assertion reads the latest one.
     */
    private static void saveShows(Activity activity, String toast) {
        activity.findViewById(R.id.tv_right_title).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * For saves that wait on a reply: the success toast may come later, and a successful save must
     * also close the form, hence the isFinishing check.
     */
    private static void saveUntil(Activity activity, String toast) {
        activity.findViewById(R.id.tv_right_title).performClick();
        Stand.untilToast(toast);
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds n copies of one character; textForm passes max + 1 so the text is just one over the
     * limit, e.g. 1001 characters when max is 1000.
     */
    private static String repeat(int n) {
        char[] c = new char[n];
        Arrays.fill(c, '字');
        return new String(c);
    }

    /** J49 and J50: the empty and length checks, a save, and the saved text read back after a dashboard refresh. */
    private static void textForm(int position, int max, String saved, String savedToast) {
        // Shared by the introduction and main-products tiles, which open the same
        // MyCompanyActivity at grid positions 1 and 2.
        MainActivity main = dashboard(Stand.MANAGER, Stand.MANAGER_PASSWORD, NAME);
        MyCompanyActivity form = tile(main, position, MyCompanyActivity.class);
        check(form, R.id.et_content, "", "内容不能为空", saved);
        // The expected toast is built from the limit, so max 500 gives the text "长度不能大于500".
        check(form, R.id.et_content, repeat(max + 1), "长度不能大于" + max, saved);
        saveUntil(form, savedToast);
        // Reopening the same tile after a refresh checks that the saved text comes back from the
        // account's data rather than from the closed form.
        untilText(tile(refreshed(main, NAME), position, MyCompanyActivity.class), R.id.et_content, saved);
    }

    /**
     * Looks only at attached child rows, matching android.R.id.text1; rows not yet bound give
     * false, so Stand.until tries again until the named row exists and is clicked.
     */
    private static void clickRow(final ViewGroup list, final String name) {
        Stand.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView row = (TextView) list.getChildAt(i).findViewById(android.R.id.text1);
                    if (row != null && name.equals(row.getText().toString())) {
                        list.getChildAt(i).performClick();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void informationChecksPickersAndSaveShownOnDashboard() {
        MainActivity main = dashboard(Stand.MANAGER, Stand.MANAGER_PASSWORD, NAME);
        MyCompanyActivity form = tile(main, 0, MyCompanyActivity.class);
        // Each check restores a good value; an empty good value leaves that optional field blank
        // for the save.
        check(form, R.id.et_company_tel_1, "12-34", "联系电话格式错误", "021-50001234");
        check(form, R.id.et_company_phone, "1234567", "手机号码格式错误", "");
        check(form, R.id.et_company_email, "manager.example.com", "您的邮箱格式不正确", "");
        // The bad address is 35 characters, over the limit of 30, while still well formed, so only
        // the length toast can be shown.
        check(form, R.id.et_company_email, "manager.example.manager@example.com", "您的邮箱长度不能大于30", "info@example.com");
        check(form, R.id.et_company_website, "not a url", "您的网址格式不正确", "");
        // The prefix is 23 characters and the suffix 30, so the address is 53 characters, three
        // over the limit of 50.
        check(form, R.id.et_company_website, "http://www.example.com/" + "abcdefghij0123456789abcdefghij", "您的网址长度不能大于50",
                "http://www.anda.example/");

        form.findViewById(R.id.tv_company_cate).performClick();
        // The category picker loads its list asynchronously, so the loop is repeated until the
        // adapter exists and holds the wanted name; performItemClick's result ends the wait.
        final CateActivity cate = Robolectric.buildActivity(CateActivity.class, StartTest.nextStarted(form, CateActivity.class)).setup().get();
        Stand.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) cate.findViewById(R.id.lv_listview);
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    if ("休闲娱乐".equals(((ChildCateDetailItem) list.getAdapter().getItem(i)).name)) {
                        return list.performItemClick(null, i, i);
                    }
                }
                return false;
            }
        });
        // Picking a category must close the picker and write the chosen name back into the form.
        assertTrue(cate.isFinishing());
        assertEquals("休闲娱乐", text(form, R.id.tv_company_cate));

        form.findViewById(R.id.tv_company_city).performClick();
        CityActivity city = Robolectric.buildActivity(CityActivity.class, StartTest.nextStarted(form, CityActivity.class)).setup().get();
        // The city picker has two levels: a tap on the city row opens the district list in a
        // fragment.
        clickRow((ViewGroup) city.findViewById(R.id.rv_recyclerview), "上海市");
        // Idling lets the fragment for the chosen city be shown before its list is looked up in
        // frame_city_container.
        ShadowLooper.idleMainLooper();
        ViewGroup districts = (ViewGroup) ((Fragment) city.getSupportFragmentManager()
                .findFragmentById(R.id.frame_city_container)).getView().findViewById(R.id.rv_recyclerview);
        clickRow(districts, "徐汇区");
        assertTrue(city.isFinishing());
        assertEquals("徐汇区", text(form, R.id.tv_company_city));

        ((EditText) form.findViewById(R.id.et_company_name)).setText("安达家电维修");
        saveUntil(form, "修改企业资料成功");
        // The dashboard shows the new name straight after saving, before any refresh.
        assertEquals("安达家电维修", text(main, R.id.companyName));
        // After a refresh the name is the new one, so refreshed must wait for that text, not for
        // NAME.
        MyCompanyActivity again = tile(refreshed(main, "安达家电维修"), 0, MyCompanyActivity.class);
        assertEquals("休闲娱乐", text(again, R.id.tv_company_cate));
        assertEquals("http://www.anda.example/", text(again, R.id.et_company_website));
    }

    @Test
    public void recreatedCategoryPickerKeepsOneRootLevel() {
        // Recreating the picker must not stack a second root fragment on the one restored from
        // saved state.
        CateActivity cate = Robolectric.buildActivity(CateActivity.class).setup().recreate().get();
        assertEquals(1, cate.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void introductionChecksAndSavedTextComesBack() {
        // Introduction tile at position 1 with a limit of 1000 characters.
        textForm(1, 1000, "家电维修二十年，上门快。", "修改企业介绍信息成功");
        assertTrue(Stand.seen("POST https://api.service.example/v2/manage"));
    }

    @Test
    public void mainProductsChecksAndSavedTextComesBack() {
        // Main-products tile at position 2 with a limit of 500 characters.
        textForm(2, 500, "空调 冰箱 洗衣机 热水器", "修改主营产品信息成功");
        assertTrue(Stand.seen("POST https://api.service-host.example/v2/manage"));
    }

    /** Taps "上传" and "从相册选择" and answers the album's intent with this file. */
    private static void pick(Activity activity, File file) {
        // The upload button opens a choice dialog whose item 0 is the album option; the album is
        // asked for with request code 1222.
        activity.findViewById(R.id.btn_upload).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1222, album.requestCode);
        // Delivers the file's Uri as the result data, as an album picker would.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void logoPickedFromTheAlbumBecomesTheCompanysLogo() throws Exception {
        MainActivity main = dashboard(Stand.MANAGER, Stand.MANAGER_PASSWORD, NAME);
        MyCompanyActivity logo = tile(main, 3, MyCompanyActivity.class);
        // With invalid image data not allowed, Robolectric's BitmapFactory does not decode the
        // text file as a picture, so the form must treat it as no new logo.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File notAPicture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(notAPicture.toPath(), "not a picture".getBytes("UTF-8"));
        pick(logo, notAPicture);
        // The save button stays visible after a rejected pick, and tapping it gives the toast
        // asking for a new logo.
        assertEquals(View.VISIBLE, logo.findViewById(R.id.tv_right_title).getVisibility());
        saveShows(logo, "请选择新的企业LOGO");

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
        // A real 40 by 30 PNG written with ImageIO, so decoding succeeds and the save goes ahead.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        pick(logo, picture);
        saveUntil(logo, "修改企业形象成功");

        // the company page takes the new logo at once, and the server keeps it
        assertTrue(logoShown(main).startsWith("http://www.service.example/uploads/up"));
        assertTrue(logoShown(refreshed(main, NAME)).startsWith("http://www.service.example/uploads/up"));
    }

    /** Opens the logo tile again and returns the address its picture opens. */
    private static String logoShown(MainActivity main) {
        // The address is read from the ImagePagerActivity intent that a tap on the logo starts,
        // taking its first URL.
        MyCompanyActivity again = tile(main, 3, MyCompanyActivity.class);
        again.findViewById(R.id.iv_image).performClick();
        Intent pager = StartTest.nextStarted(again, ImagePagerActivity.class);
        return pager.getStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS).get(0);
    }

    @Test
    public void mapPositionLocatedAndDraggedIsSaved() {
        String user = "map@example.com";
        // Registers a fresh account through the admin path; the JSON is URL-encoded by hand, and
        // the "@" in the login name becomes "%40" to match.
        Stand.admin("/v2/membernew?act=register&subgson=%7B%22account%22%3A%7B%22loginname%22%3A%22" + user.replace("@", "%40")
                + "%22%2C%22password%22%3A%22abc123%22%7D%7D");
        // The new account has no company name yet, so the dashboard waits for "".
        MainActivity main = dashboard(user, "abc123", "");
        MyCompanyMapActivity map = tile(main, 5, MyCompanyMapActivity.class);
        // Saving before any location is chosen must be refused.
        saveShows(map, "请选择企业位置信息后再保存");

        // Sets the location the auto-location button will report; clearState removes it after the
        // test.
        Stand.locate(31.2, 121.4, "上海市", "021", "上海市徐汇区");
        map.findViewById(R.id.iv_auto_location).performClick();
        ShadowLooper.idleMainLooper();
        AMap amap = ((MapView) map.findViewById(R.id.map_mapview)).getMap();
        // The located marker sits at the reported latitude 31.2; dragging it to 31.25, 121.45 must
        // make that the position that is saved.
        Marker marker = amap.getMapScreenMarkers().get(0);
        assertEquals(31.2, marker.getPosition().latitude, 1e-9);
        amap.dragMarker(marker, new LatLng(31.25, 121.45));
        saveUntil(map, "保存企业位置信息成功");

        MyCompanyMapActivity again = tile(refreshed(main, ""), 5, MyCompanyMapActivity.class);
        LatLng saved = ((MapView) again.findViewById(R.id.map_mapview)).getMap().getMapScreenMarkers().get(0).getPosition();
        // After a refresh the reopened map shows the dragged position, not the located one, within
        // 1e-9.
        assertEquals(31.25, saved.latitude, 1e-9);
        assertEquals(121.45, saved.longitude, 1e-9);
    }

    @Test
    public void mapWithoutTheCompanySavesNothing() {
        // Built with no intent extras and no logged-in account, so even after locating, saving
        // must give the same refusal toast.
        MyCompanyMapActivity map = Robolectric.buildActivity(MyCompanyMapActivity.class).setup().get();
        Stand.locate(31.2, 121.4, "上海市", "021", "上海市徐汇区");
        map.findViewById(R.id.iv_auto_location).performClick();
        ShadowLooper.idleMainLooper();
        saveShows(map, "请选择企业位置信息后再保存");
    }

    @Test
    public void formRecreatedShowsOneFragment() {
        // The type extra picks the introduction form.
        ActivityController<MyCompanyActivity> form = Robolectric.buildActivity(MyCompanyActivity.class,
                new Intent().putExtra("type", MyCompanyActivity.TYPE_INTRODUCE)).setup();
        form.recreate();
        // After recreation the form must hold one fragment, not the restored one plus a new one.
        assertEquals(1, form.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void previewOpensTheCompanysDetailPage() {
        MainActivity main = dashboard(Stand.MANAGER, Stand.MANAGER_PASSWORD, NAME);
        // The preview tile at position 4 opens the company's detail page, which must show NAME.
        untilText(tile(main, 4, CompanyDetailActivity.class), R.id.tv_company_name, NAME);
    }
}
