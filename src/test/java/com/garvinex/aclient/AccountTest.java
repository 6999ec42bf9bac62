/*
 * Robolectric tests for the account screens reached from the main activity's tab at index 4: log
 * in, register, forgotten password, change password, log out and the company dashboard. Each test
 * drives real activities by typing into fields and clicking buttons, then either idles the main
 * looper or waits on a condition through Stand.until for replies that come later. Server behavior
 * is set through Stand.admin paths, such as fail paths whose query gives a request match, a
 * status, a body and a count. Stand.seen checks which requests were sent.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinex.aclient.fragment.MyCompanyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 9, My company tab: J42 log in, J43 register, J44 forgotten password, J45 change password, J46 log out, J47 dashboard. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void resetServer() {
        // Runs before every test so each one meets the same server state;
        // changePasswordChecksThenOnlyTheNewOneLogsIn changes the manager password that other
        // tests log in with.
        Stand.admin("/__admin/reset");
    }

    @After
    public void logOut() {
        // Clears the stored account so a login in one test does not carry over into the next one.
        Application.setAccount(null);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills the form, clicks the button and expects this toast. */
    private static void expectToast(Activity activity, int button, String toast, int[] ids, String... values) {
        // ids and values are paired by index, so values needs at least as many entries as ids.
        // Idling the looper once lets the work the click queued run before the latest toast is
        // read, and an earlier toast with the same text does not count.
        for (int i = 0; i < ids.length; i++) {
            type(activity, ids[i], values[i]);
        }
        activity.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void untilText(final Activity activity, final int id, final String expected) {
        Stand.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The null check covers the time before the view exists, for instance while the
                // login form is still shown instead of the dashboard.
                return activity.findViewById(id) != null && expected.equals(text(activity, id));
            }
        });
    }

    private static String message(AlertDialog dialog) {
        // Returns null when there is no dialog, so a waiting condition simply stays false.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static MainActivity myCompanyTab() {
        // setup takes the activity through create, start and resume; switching to index 4 and
        // idling the looper makes the tab's views exist before they are looked up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartTest.mainFragment(main).setCurrentPosition(4);
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void logInShowsTheAccountsCompanyAndEachCheckItsText() {
        MainActivity main = myCompanyTab();
        int[] form = {R.id.et_username, R.id.et_password};
        // expectToast only idles the looper, so these five messages must appear without a server
        // reply: empty name, empty password, a 35-character name, and passwords of 5 and of 13
        // characters. The leading space in the second message is part of the expected text.
        expectToast(main, R.id.btn_login, "账号不可以为空", form, "", "123456");
        expectToast(main, R.id.btn_login, " 密码不可以为空", form, Stand.MANAGER, "");
        expectToast(main, R.id.btn_login, "用户名长度不能大于30个字符", form, "abcdefghij0123456789abcdefghij@x.cn", "123456");
        expectToast(main, R.id.btn_login, "账号或密码错误", form, Stand.MANAGER, "12345");
        expectToast(main, R.id.btn_login, "账号或密码错误", form, Stand.MANAGER, "1234567890123");

        // A 6-character wrong password passes the local checks, so its error is awaited rather
        // than read at once, and no account may be stored.
        type(main, R.id.et_password, "654321");
        main.findViewById(R.id.btn_login).performClick();
        Stand.untilToast("用户名或者密码错误");
        assertNull(Application.getAccount());

        type(main, R.id.et_password, Stand.MANAGER_PASSWORD);
        main.findViewById(R.id.btn_login).performClick();
        // Success shows as the company name on the dashboard, after which both the member request
        // and the manage request must have been sent.
        untilText(main, R.id.companyName, "上海安达家电维修服务有限公司");
        assertEquals(Stand.MANAGER, Application.getAccount().getLoginname());
        assertTrue(Stand.seen("POST https://api.directory.example/v2/membernew.action"));
        assertTrue(Stand.seen("POST https://api.directory.example/v2/manage.action"));
    }

    // J42: the tab's view built again, as a pager may do, still logs in
    @Test
    public void myCompanyViewBuiltAgainStillLogsIn() {
        MainActivity main = myCompanyTab();
        // Only the MyCompanyFragment among the child fragments is passed to LifeTest.rebuild, and
        // the login then goes through the views found afterwards.
        for (Fragment tab : StartTest.mainFragment(main).getChildFragmentManager().getFragments()) {
            if (tab instanceof MyCompanyFragment) LifeTest.rebuild(tab);
        }
        type(main, R.id.et_username, Stand.MANAGER);
        type(main, R.id.et_password, Stand.MANAGER_PASSWORD);
        main.findViewById(R.id.btn_login).performClick();
        untilText(main, R.id.companyName, "上海安达家电维修服务有限公司");
    }

    @Test
    public void registerChecksThenRegistersAndLogsIn() {
        MainActivity main = myCompanyTab();
        main.findViewById(R.id.btn_register).performClick();
        // The intent the main activity just started is used to build a fresh RegisterActivity,
        // because Robolectric does not launch started activities by itself.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                StartTest.nextStarted(main, RegisterActivity.class)).setup().get();
        int[] form = {R.id.et_username, R.id.et_password};
        expectToast(register, R.id.btn_register, "用户名不可以为空", form, "", "abc123");
        expectToast(register, R.id.btn_register, "密码不可以为空", form, "new@example.com", "");
        expectToast(register, R.id.btn_register, "用户名长度不能大于30个字符", form, "abcdefghij0123456789abcdefghij@x.cn", "abc123");
        // Expected texts are compared character for character, including the spaces around the
        // last message.
        expectToast(register, R.id.btn_register, "密码长度应为6到-12个字符", form, "new@example.com", "abc12");
        expectToast(register, R.id.btn_register, " 用户名格式不正确，用户名应该为邮箱 ", form, "new.example.com", "abc123");

        type(register, R.id.et_username, "new@example.com");
        // The first forced failure uses status 500. Resetting the toast record stops the next wait
        // from being satisfied by this first failure toast.
        Stand.admin("/__admin/fail?match=act%3Dregister&status=500&body=x&times=1");
        register.findViewById(R.id.btn_register).performClick();
        Stand.untilToast("注册失败");
        ShadowToast.reset();
        // The second forced failure has status 200 but body x, and it must also give the failure
        // toast. The third click meets no forced failure and registers.
        Stand.admin("/__admin/fail?match=act%3Dregister&status=200&body=x&times=1");
        register.findViewById(R.id.btn_register).performClick();
        Stand.untilToast("注册失败");
        register.findViewById(R.id.btn_register).performClick();
        Stand.untilToast("注册成功");
        assertTrue(register.isFinishing());
        // The account appears only after registration has finished, so it is awaited rather than
        // asserted at once.
        Stand.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Application.getAccount() != null;
            }
        });
        assertEquals("new@example.com", Application.getAccount().getLoginname());
    }

    @Test
    public void forgottenPasswordChecksThenSendsTheMail() {
        MainActivity main = myCompanyTab();
        main.findViewById(R.id.tv_forget_pwd).performClick();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class,
                StartTest.nextStarted(main, ForgetPwdActivity.class)).setup().get();
        int[] form = {R.id.et_username};
        // Only the empty-address and malformed-address checks can be read right after the click.
        expectToast(forget, R.id.btn_ok, "邮箱不可以为空", form, "");
        expectToast(forget, R.id.btn_ok, "邮箱格式不正确！", form, "manager.example.com");

        type(forget, R.id.et_username, Stand.MANAGER);
        forget.findViewById(R.id.btn_ok).performClick();
        // The confirmation comes as an alert dialog rather than a toast, so the latest dialog's
        // message is checked until it matches.
        Stand.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "邮件已发送到邮箱，请查收".equals(message(ShadowAlertDialog.getLatestAlertDialog()));
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing the positive button must close the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(forget.isFinishing());
        assertTrue(Stand.seen("POST https://api.service.example/v2/member.action"));
    }

    @Test
    public void changePasswordChecksThenOnlyTheNewOneLogsIn() {
        // The login started by Stand.login is awaited through the dashboard text before the
        // password link is clicked.
        MainActivity main = Stand.login(Stand.MANAGER, Stand.MANAGER_PASSWORD);
        untilText(main, R.id.companyName, "上海安达家电维修服务有限公司");
        main.findViewById(R.id.companyChPasswordTV).performClick();
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class,
                StartTest.nextStarted(main, ModifyPwdActivity.class)).setup().get();
        int[] form = {R.id.et_password_old, R.id.et_password_new, R.id.et_password_new_1};
        // An old password of two spaces counts as empty, and in the last case a new password with
        // a trailing space still counts as equal to the old one, so the checks are expected to
        // ignore surrounding spaces.
        expectToast(modify, R.id.btOk, "旧密码不可以为空", form, "  ", "abc123", "abc123");
        expectToast(modify, R.id.btOk, "新密码不可以为空", form, "123456", "", "abc123");
        expectToast(modify, R.id.btOk, "新密码长度应为6到-12个字符", form, "123456", "abc12", "abc12");
        expectToast(modify, R.id.btOk, "两次输入的新密码不一致", form, "123456", "abc123", "abc124");
        expectToast(modify, R.id.btOk, "新密码和旧密码不能相同", form, "123456", "123456 ", "123456");

        type(modify, R.id.et_password_new, "abc123");
        type(modify, R.id.et_password_new_1, "abc123");
        // The old-password field still holds 123456 from the last case. One forced 500 fails the
        // first attempt, and the second attempt succeeds.
        Stand.admin("/__admin/fail?match=act%3Dmodifypwd&status=500&body=x&times=1");
        modify.findViewById(R.id.btOk).performClick();
        Stand.untilToast("修改密码失败");
        modify.findViewById(R.id.btOk).performClick();
        Stand.untilToast("密码修改成功");
        assertTrue(modify.isFinishing());
        // Clearing the account makes a fresh main activity show the login form, where the old
        // password must now fail and only abc123 may succeed.
        Application.setAccount(null);

        MainActivity again = myCompanyTab();
        type(again, R.id.et_username, Stand.MANAGER);
        type(again, R.id.et_password, Stand.MANAGER_PASSWORD);
        again.findViewById(R.id.btn_login).performClick();
        Stand.untilToast("用户名或者密码错误");
        type(again, R.id.et_password, "abc123");
        again.findViewById(R.id.btn_login).performClick();
        untilText(again, R.id.companyName, "上海安达家电维修服务有限公司");
    }

    @Test
    public void logOutAsksThenShowsTheLoginForm() {
        MainActivity main = Stand.login(Stand.MANAGER, Stand.MANAGER_PASSWORD);
        untilText(main, R.id.companyName, "上海安达家电维修服务有限公司");
        main.findViewById(R.id.companyLogoutTV).performClick();
        // Logging out first asks for confirmation in an alert dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出我的企业？", message(dialog));
        // After confirming, the dashboard views are gone and the login form comes back with the
        // manager's name still in the username field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(Application.getAccount());
        assertNull(main.findViewById(R.id.companyName));
        assertEquals(Stand.MANAGER, text(main, R.id.et_username));
    }

    @Test
    public void dashboardShowsTheCompanyAndRefreshReloadsIt() {
        final MainActivity main = Stand.login(Stand.MANAGER, Stand.MANAGER_PASSWORD);
        untilText(main, R.id.companyName, "上海安达家电维修服务有限公司");
        // Level text, five star views and the shop address are read as soon as the name shows,
        // while the product, news and view counts are awaited.
        assertEquals("会员", text(main, R.id.levelTV));
        assertEquals(5, ((ViewGroup) main.findViewById(R.id.starLY)).getChildCount());
        assertEquals("http://www.service.example/shop/4668898", text(main, R.id.netAddress));
        untilText(main, R.id.companyProductsTV, "4");
        assertEquals("3", text(main, R.id.companyNewsTV));
        untilText(main, R.id.viewCountNumberTV, "12");
        // The logo counts as loaded once its drawable is a BitmapDrawable.
        Stand.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) main.findViewById(R.id.companyLogo)).getDrawable() instanceof BitmapDrawable;
            }
        });

        // The flow path is called for the company before the refresh, and the refreshed view count
        // is then expected to go from 12 to 13.
        Stand.admin("/flow?companyId=4668898");
        main.findViewById(R.id.refreshTV).performClick();
        untilText(main, R.id.viewCountNumberTV, "13");
        assertTrue(Stand.seen("POST https://api.company-portal.example/v2/manage"));
    }

    @Test
    public void loginErrorStatusOrEmptyCompanyIdEndsTheWait() throws Exception {
        MainActivity main = myCompanyTab();
        type(main, R.id.et_username, Stand.MANAGER);
        type(main, R.id.et_password, Stand.MANAGER_PASSWORD);
        // A 500 on the member login request must end the wait with the timeout toast.
        Stand.admin("/__admin/fail?match=membernew&status=500&body=x&times=1");
        main.findViewById(R.id.btn_login).performClick();
        Stand.untilToast("登录超时");

        // A 200 reply whose companyid is empty must also end the wait. The JSON body is
        // URL-encoded so it fits in the query string.
        Stand.admin("/__admin/fail?match=membernew&status=200&times=1&body="
                + URLEncoder.encode("{\"uaid\":\"1\",\"session\":\"s\",\"companyid\":\"\"}", "UTF-8"));
        main.findViewById(R.id.btn_login).performClick();
        // Taken right after the click, so it is the dialog opened by this login attempt; the test
        // passes once that dialog stops showing.
        Dialog progress = ShadowDialog.getLatestDialog();
        Stand.until(() -> !progress.isShowing());
    }
}
