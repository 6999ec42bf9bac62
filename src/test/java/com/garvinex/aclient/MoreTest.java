/*
 * Robolectric tests for the More tab: each builds the main activity, switches to the More tab,
 * taps grid tiles by their label and checks the screens, dialogs, toasts, intents and preferences
 * that follow. The backend is reset before and after each test, and release 1 is published
 * beforehand so the update check first finds nothing newer. The tiles, tap, open and confirm
 * helpers form the common path: read the adapter's labels, click a tile by its label, build the
 * activity it started, and accept the latest alert after checking its message. shows searches a
 * view tree for a text prefix.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvinex.aclient.adapter.more.MoreGridAdapter;
import com.garvinex.aclient.adapter.share.ShareGridAdapter;
import com.garvinex.aclient.fragment.NewMoreFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: the More tab's tiles (J62-J69) and the QR icon (J70). */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    /**
     * The push and install tests read the application's default preferences here to check what the
     * screens stored.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * Kept so that installCodeIsStoredAndItsTileHides can pause and resume the same main activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void currentRelease() {
        Stand.admin("/__admin/reset");
        // Publishing release 1 makes the update tile report the app as current until a test
        // publishes a newer one.
        Stand.admin("/__admin/release?versionCode=1");
    }

    @After
    public void reset() {
        Stand.admin("/__admin/reset");
    }

    /** Opens the main screen and taps its More tab. */
    private MainActivity moreTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((RadioGroup) main.findViewById(R.id.rg_tabs)).getChildAt(5).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static List<String> tiles(Activity main) {
        GridView grid = main.findViewById(R.id.gv_gridview);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Labels come from the adapter's items, so a tile is found even if the grid has laid
            // out no child views.
            texts.add(((MoreGridAdapter.GridItem) grid.getItemAtPosition(i)).text);
        }
        return texts;
    }

    private static void tap(Activity main, String tile) {
        GridView grid = main.findViewById(R.id.gv_gridview);
        int i = tiles(main).indexOf(tile);
        // A missing tile fails with its own label as the message.
        assertTrue(tile, i >= 0);
        // The tile's view is built through the adapter so the click handler receives a real view
        // even when the grid has none laid out.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        ShadowLooper.idleMainLooper();
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // StartTest.nextStarted supplies the intent that the from activity started for the given
        // type, and that intent is used to build and set up the new screen.
        return Robolectric.buildActivity(type, StartTest.nextStarted(from, type)).setup().get();
    }

    private static AlertDialog confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message must match exactly before the positive button is pressed; idling
        // then runs what the button posted.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static boolean shows(View view, String text) {
        // A prefix match is used, so a longer text that begins with the given heading still
        // counts.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return true;
        }
        // The loop runs only for view groups, so a leaf view that does not match ends the search
        // at once with false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A link whose Chinese falls across the app's 1 KB reads of the reply opens whole. */
    @Test
    public void adLinkReadAcrossChunksOpensWhole() throws Exception {
        // The JSON in front of the link is 21 bytes and the link's prefix is 24, so with 978 'a's
        // the first Chinese character's three UTF-8 bytes sit at offsets 1023 to 1025 and straddle
        // the first 1024-byte read.
        String link = "http://m.portal.example/" + new String(new char[978]).replace('\0', 'a') + "广告";
        // With status 200 and a body, the rule replaces the reply to any request whose URL
        // contains page=more, which is written here with = encoded as %3D.
        Stand.admin("/__admin/fail?match=page%3Dmore&status=200&body="
                + URLEncoder.encode("{\"data1500\":[{\"url\":\"" + link + "\"}]}", "UTF-8"));
        MainActivity main = moreTab();
        // The ad pager is the first child of the ad view inside the More fragment.
        final ViewPager ads = (ViewPager) ((ViewGroup) SearchTest.tabView(main, NewMoreFragment.class)
                .findViewById(R.id.infinite_ad_viewpager)).getChildAt(0);
        Stand.until(() -> ads.getAdapter() != null);
        ((View) ads.getAdapter().instantiateItem(ads, 0)).performClick();
        assertEquals(link, LifeTest.webUrl(main));
    }

    @Test
    public void clearCacheAfterConfirm() throws Exception {
        String url = "http://img.example/cached.png";
        // A one-byte entry is put in the image loader's disk cache so that clearing has a file to
        // remove.
        ImageLoader.getInstance().getDiskCache().save(url, new ByteArrayInputStream(new byte[]{1}), null);
        File cached = ImageLoader.getInstance().getDiskCache().get(url);
        assertTrue(cached.exists());
        tap(moreTab(), "清除缓存");
        confirm("确定清除所有缓存");
        Stand.untilToast("清除完成");
        assertFalse(cached.exists());
    }

    @Test
    public void shareTargetsGetAppTextAndLink() {
        MainActivity main = moreTab();
        tap(main, "分享");
        // The share targets appear in a popup window whose content is a grid, and five targets are
        // expected.
        GridView targets = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String text = main.getString(R.string.tv_more_share_text), link = main.getString(R.string.tv_more_share_url);
        assertEquals(5, targets.getCount());
        for (int i = 0; i < targets.getCount(); i++) {
            String name = ((ShareGridAdapter.ShareItem) targets.getItemAtPosition(i)).text;
            targets.performItemClick(null, i, i);
            Intent sent = shadowOf(main).getNextStartedActivity();
            // Some targets wrap their intent in a chooser, so the inner intent is unwrapped before
            // its text is read.
            if (Intent.ACTION_CHOOSER.equals(sent.getAction())) {
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            // The SMS target carries its text in sms_body, and the other targets in EXTRA_TEXT.
            String body = sent.hasExtra("sms_body") ? sent.getStringExtra("sms_body") : sent.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(name, body.contains(text));
            // Every target must include the share text, and every target except mail must also
            // include the link; the target's name is the failure message.
            assertEquals(name, !name.equals("邮件"), body.contains(link));
        }
    }

    @Test
    public void updateTileSaysCurrentOrOffersNewerRelease() {
        MainActivity main = moreTab();
        tap(main, "检查更新");
        Stand.untilToast("已是最新版本");
        // Version 2 is newer than the published release 1, so the second tap must offer an update,
        // which UpdateTest.confirmUpdate accepts.
        Stand.admin("/__admin/release?versionCode=2");
        tap(main, "检查更新");
        UpdateTest.confirmUpdate(main);
    }

    @Test
    public void feedbackThanksAndCloses() {
        MainActivity main = moreTab();
        tap(main, "意见反馈");
        FeedbackActivity feedback = open(main, FeedbackActivity.class);
        feedback.findViewById(R.id.btn_ok).performClick();
        Stand.untilToast("反馈内容不能为空");
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.btn_ok).performClick();
        // Advancing the main looper by two seconds runs the delayed step that shows the thanks
        // dialog.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        confirm("感谢您的支持,我们会努力将软件做得更好!");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackOfflineTakesItsHintDown() {
        MainActivity main = moreTab();
        // With no active network the feedback is sent offline; the progress dialog must be gone
        // and the network error toast shown.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(main, "意见反馈");
        FeedbackActivity feedback = open(main, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Stand.untilToast("网络连接失败，请稍后重试");
    }

    @Test
    public void aboutShowsVersionDialsAndMaps() {
        MainActivity main = moreTab();
        tap(main, "关于");
        AboutActivity about = open(main, AboutActivity.class);
        assertEquals("当前版本：1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.linear_tel_2_container).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Dialing uses the number from the app's own string resource, prefixed with tel:.
        assertEquals("tel:" + about.getString(R.string.tv_about_tel_2), dial.getDataString());
        about.findViewById(R.id.linear_telecom_addr).performClick();
        Intent map = StartTest.nextStarted(about, MapActivity.class);
        // Coordinates are passed as strings with six decimal places.
        assertEquals("30.500000", map.getStringExtra("mapx"));
        assertEquals("120.500000", map.getStringExtra("mapy"));
    }

    @Test
    public void copyrightShowsDisclaimer() {
        MainActivity main = moreTab();
        tap(main, "免责声明");
        CopyRightActivity copyRight = open(main, CopyRightActivity.class);
        assertTrue(shows(copyRight.getWindow().getDecorView(), "版权和免责声明"));
    }

    @Test
    public void pushSettingsAreStoredResetAndRecordOpens() {
        MainActivity main = moreTab();
        tap(main, "推送设置");
        PushActivity push = open(main, PushActivity.class);
        // Turning the in-service switch on shows its section and stores the flag, and the
        // thirty-day option then stores 30 as the rate.
        push.findViewById(R.id.tbtn_in).performClick();
        assertEquals(View.VISIBLE, push.findViewById(R.id.linear_in_service).getVisibility());
        assertTrue(prefs.getBoolean(PushActivity.PREF_SERVICE_IN, false));
        push.findViewById(R.id.setting_thirty_day1).performClick();
        assertEquals(30, prefs.getInt(PushActivity.PREF_SERVICE_RATE_IN, 0));
        push.findViewById(R.id.tbtn_time).performClick();
        push.findViewById(R.id.tv_start_time).performClick();
        pickTime(9, 30);
        // The picked time is stored zero-padded, so 9:30 becomes "09:30".
        assertEquals("09:30", prefs.getString(PushActivity.PREF_SERVICE_TIME_STARTVALUE, null));

        push.findViewById(R.id.btn_clear_setting).performClick();
        confirm("清除后将还原至默认设置，确认要清除所有设置？");
        Stand.untilToast("清除完毕");
        // Clearing restores the defaults: a rate of 7 and a start time of 08:00 on screen.
        assertEquals(7, prefs.getInt(PushActivity.PREF_SERVICE_RATE_IN, 0));
        assertEquals("08:00", ((TextView) push.findViewById(R.id.tv_start_time)).getText().toString());

        push.findViewById(R.id.btn_record).performClick();
        StartTest.nextStarted(push, RecordActivity.class);
    }

    private static void pickTime(int hour, int minute) {
        // The latest dialog must be a time picker; pressing its positive button after updateTime
        // delivers the time to the screen, and idling runs what follows.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pushEndBeforeStartIsRefused() {
        MainActivity main = moreTab();
        tap(main, "推送设置");
        PushActivity push = open(main, PushActivity.class);
        push.findViewById(R.id.tv_end_time).performClick();
        pickTime(7, 45);
        // 7:45 is earlier than the start time, so the pick is refused and the end time stays at
        // its default of 20:00.
        Stand.untilToast("结束时间应该大于开始时间");
        assertEquals("20:00", ((TextView) push.findViewById(R.id.tv_end_time)).getText().toString());
    }

    @Test
    public void pushClearAlsoResetsThePickers() {
        MainActivity main = moreTab();
        tap(main, "推送设置");
        PushActivity push = open(main, PushActivity.class);
        push.findViewById(R.id.tv_start_time).performClick();
        // If clearing left the picker at a 22:00 start, the 21:00 end below would be refused;
        // after the reset the start is 08:00, so 21:00 is accepted.
        pickTime(22, 0);
        push.findViewById(R.id.btn_clear_setting).performClick();
        confirm("清除后将还原至默认设置，确认要清除所有设置？");
        push.findViewById(R.id.tv_end_time).performClick();
        pickTime(21, 0);
        assertEquals("21:00", ((TextView) push.findViewById(R.id.tv_end_time)).getText().toString());
    }

    @Test
    public void installCodeIsStoredAndItsTileHides() {
        MainActivity main = moreTab();
        tap(main, "推荐安装");
        InstallRecommendActivity install = open(main, InstallRecommendActivity.class);
        install.findViewById(R.id.btn_ok).performClick();
        // Sending with an empty field only shows the prompt for a code.
        Stand.untilToast("请输入您的编号");
        ((EditText) install.findViewById(R.id.et_content)).setText("A1024");
        install.findViewById(R.id.btn_ok).performClick();
        confirm("您输入的识别码为:A1024,是否发送?");
        // The two-second advance runs the delayed step after confirming, after which the code must
        // be stored under install_code and the screen finishing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Stand.untilToast("你的识别码已记录！");
        assertEquals("A1024", prefs.getString("install_code", null));
        assertTrue(install.isFinishing());

        // Pausing and resuming the main activity is how the test has the More tab show its tiles
        // again, and with a code stored the install tile must no longer be among them.
        controller.pause().resume();
        assertFalse(tiles(main).contains("推荐安装"));
    }

    @Test
    public void qrIconOpensScanScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The left menu icon on the main screen opens the scan screen, whose title is checked.
        main.findViewById(R.id.iv_left_menu).performClick();
        assertEquals("二维码扫描", open(main, CaptureActivity.class).getActivityTitle());
    }
}
