/*
 * Robolectric tests that drive the company-management screens reached from the dashboard against a
 * local backend controlled through Stand's admin paths. They cover passing, replying to and
 * deleting messages, visit statistics and their failure path, the company QR code being decoded,
 * saved and mailed, and the refusals shown to a non-member. Each test starts from a reset backend
 * and ends by releasing ManageTest's shared state. ManageTest's helpers open the dashboard, follow
 * the activity each click starts, run form checks and go back.
 */
package com.garvinex.aclient;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garvinex.aclient.mvp.model.CompanyMsgItem;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;

import static com.garvinex.aclient.ManageTest.back;
import static com.garvinex.aclient.ManageTest.check;
import static com.garvinex.aclient.ManageTest.dashboard;
import static com.garvinex.aclient.ManageTest.open;
import static com.garvinex.aclient.ManageTest.rows;
import static com.garvinex.aclient.ManageTest.text;
import static com.garvinex.aclient.ManageTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11, the rest of my company's management: J58 messages, J59 visit statistics, J60 QR code. */
@RunWith(RobolectricTestRunner.class)
public class ManageVipTest {

    @Before
    public void setUp() {
        // Resetting the backend before each test gives every test the same starting data, which
        // the fixed counts below rely on, such as three messages and twelve visits.
        Stand.admin("/__admin/reset");
    }

    @After
    public void tearDown() {
        // ManageTest.main is static and is assigned in nonMemberGetsNoMessagesOrQrCode, so its
        // shared state is released after every test to keep one test's activity out of the next.
        ManageTest.release();
    }

    /**
     * Reads the model object behind a row, so its state and reply can be checked without
     * inspecting the row's views.
     */
    static CompanyMsgItem message(ListView list, int row) {
        return (CompanyMsgItem) list.getItemAtPosition(row);
    }

    /** Opens the message in this row of the list. */
    static CompanyMsgDetailActivity detail(CompanyMsgActivity messages, ListView list, int row) {
        // The click passes no view, with the row as both position and id; open then builds the
        // detail activity that the click started.
        list.performItemClick(null, row, row);
        return open(messages, CompanyMsgDetailActivity.class);
    }

    @Test
    public void messagesPassReplyDelete() {
        MainActivity main = dashboard();
        main.findViewById(R.id.messageLY).performClick();
        CompanyMsgActivity messages = open(main, CompanyMsgActivity.class);
        final ListView list = (ListView) messages.findViewById(R.id.lv_listview);
        // The list loads asynchronously, so it starts with no rows; waiting for three keeps the
        // row indexes below valid.
        Stand.until(() -> rows(list) == 3);
        assertEquals("周末可以上门吗？", message(list, 0).content);

        CompanyMsgDetailActivity detail = detail(messages, list, 0);
        // With 0 and null in place of a field and its text, the reply button is tapped with
        // nothing typed and must be refused before the pass action is tried.
        check(detail, 0, null, R.id.tv_reply, "抱歉， 回复内容不可以为空");
        check(detail, 0, null, R.id.tv_ok, "审核成功");
        back(detail, messages);
        // The row's model changes once the detail closes, without the list being reloaded.
        assertEquals(CompanyMsgDetailActivity.MESSAGE_STATE_PASSED, message(list, 0).state);

        detail = detail(messages, list, 1);
        check(detail, R.id.et_content, "谢谢您的好评！", R.id.tv_reply, "回复成功");
        back(detail, messages);
        assertEquals("谢谢您的好评！", message(list, 1).replycontent);

        detail = detail(messages, list, 2);
        check(detail, 0, null, R.id.tv_del, "删除成功");
        back(detail, messages);
        // Deleting the last of three rows leaves two, and the first two rows keep their positions.
        assertEquals(2, rows(list));

        // Reopening the list fetches it again, so the assertions below show that the pass and the
        // reply were kept by the backend and not only in the old list's objects.
        main.findViewById(R.id.messageLY).performClick();
        messages = open(main, CompanyMsgActivity.class);
        final ListView again = (ListView) messages.findViewById(R.id.lv_listview);
        Stand.until(() -> rows(again) == 2);
        assertEquals(CompanyMsgDetailActivity.MESSAGE_STATE_PASSED, message(again, 0).state);
        assertEquals("谢谢您的好评！", message(again, 1).replycontent);
        assertTrue(Stand.seen("POST https://api.directory.example/v2/manage"));
    }

    @Test
    public void visitStatisticsFromCountedVisits() {
        MainActivity main = dashboard();
        // The dashboard's count arrives asynchronously; waiting for it means the backend has
        // answered before the statistics screen is opened.
        Stand.until(() -> "12".equals(text(main, R.id.viewCountNumberTV)));
        main.findViewById(R.id.viewCountLY).performClick();
        FlowActivity flow = open(main, FlowActivity.class);
        Stand.until(() -> "12".equals(text(flow, R.id.tv_total_flow)));
        assertEquals("3", text(flow, R.id.tv_today));
        // Each of the two containers is expected to hold exactly two child views for this data.
        assertEquals(2, ((LinearLayout) flow.findViewById(R.id.linear_1_container)).getChildCount());
        assertEquals(2, ((LinearLayout) flow.findViewById(R.id.linear_2_container)).getChildCount());
    }

    @Test
    public void visitStatisticsErrorHidesTheDialog() {
        MainActivity main = dashboard();
        // The failure rule is set after the dashboard has loaded, so it is aimed at the statistics
        // request that the flow screen makes.
        Stand.admin("/__admin/fail?match=getFlow&status=500");
        main.findViewById(R.id.viewCountLY).performClick();
        FlowActivity flow = open(main, FlowActivity.class);
        // The wait ends only when both hold: after the error the flow container is still made
        // visible and the loading dialog is no longer showing.
        Stand.until(() -> flow.findViewById(R.id.linear_flow_container).getVisibility() == View.VISIBLE
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void qrCodeSavedToPicturesAndSharedByMail() throws Exception {
        tile(dashboard(), R.mipmap.ic_company_ecode);
        QRCompanyActivity qr = open(ManageTest.main, QRCompanyActivity.class);
        // The QR image is read back as pixels so its content can be checked by decoding it rather
        // than by comparing images.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_image)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // PURE_BARCODE tells the ZXing reader that the image holds only an upright code, so the
        // reader can decode it without first locating the code in a scene.
        assertEquals("http://www.service.example/shop/4668898", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText());
        assertEquals("上海安达家电维修服务有限公司", text(qr, R.id.companyName));

        qr.findViewById(R.id.tv_right_title).performClick();
        // Item 1 of the options dialog saves the image, which is expected as a non-empty JPEG
        // named after the company in the public DCIM folder.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Stand.untilToast("保存成功");
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "上海安达家电维修服务有限公司.jpg").length() > 0);

        qr.findViewById(R.id.tv_right_title).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // The started activity is a chooser, so the actual send intent is taken from its
        // EXTRA_INTENT; its text must carry the site link and its stream extra the image.
        Intent mail = shadowOf(qr).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("企业站点:http://www.service.example/shop/4668898"));
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void nonMemberGetsNoMessagesOrQrCode() {
        // A fresh main activity is built here instead of using the dashboard helper, so no member
        // session exists; it is also stored in ManageTest.main, where the shared helpers and the
        // release step expect it.
        MainActivity main = ManageTest.main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 4 holds the register button; idling lets the page switch finish before the
        // button is looked up.
        StartTest.mainFragment(main).setCurrentPosition(4);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.btn_register).performClick();
        RegisterActivity register = open(main, RegisterActivity.class);
        ((EditText) register.findViewById(R.id.et_username)).setText("shop@example.com");
        ((EditText) register.findViewById(R.id.et_password)).setText("654321");
        register.findViewById(R.id.btn_register).performClick();
        // Registration completes asynchronously, and the level label is only checked once an
        // account exists.
        Stand.until(() -> Application.getAccount() != null);
        assertEquals("非会员", text(main, R.id.levelTV));

        // For a non-member the message tile shows only the membership toast and opens no screen.
        check(main, 0, null, R.id.messageLY, "只有开通会员才能使用留言管理功能");
        tile(main, R.mipmap.ic_company_ecode);
        Stand.untilToast("只有开通会员才能使用二维码功能");
    }

    @Test
    public void myMessagesWithoutASessionEndTheWait() {
        // The message list is opened as the company's own messages while no one is signed in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyMsgActivity.class).putExtra("from_my_company", true);
        Robolectric.buildActivity(CompanyMsgActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        // After the looper idles, the loading dialog must be dismissed rather than left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
