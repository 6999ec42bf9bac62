/*
 * Robolectric tests of the update check at start and of https requests made through the local test
 * server. Before each test the server is reset through its admin path, and the version it offers
 * is set in the same way. untilAnswered waits on the app's OkHttp dispatcher so that the answers
 * have arrived before the checks run. Confirming the update dialog starts UpdateDownloadService,
 * which the test then runs by hand, and the test checks the install intent and the saved file.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garvinex.aclient.download.UpdateDownloadService;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: J07 silent update check at start; an https endpoint answers through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void reset() {
        // The reset clears what the server has seen, so seen() only counts requests made by the
        // current test.
        Stand.admin("/__admin/reset");
    }

    /** Waits until every call of the app's OkHttp client has answered, then runs what the answers posted. */
    static void untilAnswered() throws Exception {
        // The private static sClient is read by reflection; renaming it or leaving it unset breaks
        // this helper.
        Field client = OkHttpUtils.class.getDeclaredField("sClient");
        client.setAccessible(true);
        final Dispatcher dispatcher = ((OkHttpClient) client.get(null)).getDispatcher();
        // A running count plus queued count of zero means every enqueued call has finished; the
        // idle that follows runs the callbacks those calls posted to the main thread.
        Stand.until(() -> dispatcher.getRunningCallCount() + dispatcher.getQueuedCallCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    /** The update dialog when it is showing, else null. */
    static AlertDialog updateDialog() {
        // Other dialogs may be on screen, so the update dialog is found by its message text and
        // showing state, and the first match is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && message != null && message.getText().toString().equals("软件版本有更新，是否获取最新版本?")) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Waits for the update dialog, taps 确定 and returns the service intent it started. */
    static Intent confirmUpdate(Activity activity) {
        Stand.until(() -> updateDialog() != null);
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // This takes the started service from the shadow queue, so a later call would not see it
        // again.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateDownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals("down_apk", service.getAction());
        return service;
    }

    @Test
    public void startShowsUpdateDialogOnlyForNewerReleaseAndDownloadsIt() throws Exception {
        // The two releases bracket the app's own version: the server offers 1 first, which must
        // not prompt, and then 2, which must.
        Stand.admin("/__admin/release?versionCode=1");
        Robolectric.buildActivity(MainActivity.class).setup();
        untilAnswered();
        assertNull(updateDialog());
        // No dialog is shown, yet the check must still have been sent to the https address.
        assertTrue(Stand.seen("GET https://app.update.example/publish/checkversion"));

        Stand.admin("/__admin/release?versionCode=2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent service = confirmUpdate(main);
        assertEquals("http://app.update.example/apk/release-1.1.apk", service.getStringExtra("url"));

        // startCommand(0, 1) hands the intent to the service as its first start, with no flags.
        Robolectric.buildService(UpdateDownloadService.class, service).create().startCommand(0, 1);
        final File apk = new File(AppConfig.UPDATE_SAVE_FILENAME);
        // peek leaves the queued start in place, so the get on the next line returns that same
        // install intent.
        Stand.until(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getPath(), install.getData().getPath());
        // The file must hold exactly the body the server returned for the apk path.
        assertEquals("stand-in package /apk/release-1.1.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void httpsEndpointAnswersThroughTheStandIn() {
        // The manager account already exists on the server, so the already-registered toast shows
        // that the https answer came back through the proxy.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_username)).setText(Stand.MANAGER);
        ((EditText) register.findViewById(R.id.et_password)).setText(Stand.MANAGER_PASSWORD);
        register.findViewById(R.id.btn_register).performClick();
        Stand.untilToast("该邮箱已被注册");
    }
}
