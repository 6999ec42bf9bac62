/*
 * Robolectric tests of the launch path and of the back and exit behaviour of the main screen. The
 * splash screen picks between the welcome screen and the main screen from the PREF_FIRST_ENTER
 * preference, the welcome button clears that flag and opens the main screen on the home tab, and
 * back presses walk from another tab to home and then to an exit question. Each test builds the
 * activities itself in order and passes each started intent on to the next one. The two helpers
 * are also used by other tests, and Stand.login uses mainFragment to switch tabs.
 */
package com.garvinex.aclient;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.garvinex.aclient.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01 launch, J02 first-run welcome, J06 exit. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Takes the next started activity from the shadow queue and checks its class, so each call
     * uses up one entry and a second call sees the next start.
     */
    static Intent nextStarted(android.app.Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The tab host lives in frame_center_container, and its current position is the tab index,
     * with 0 as the home tab.
     */
    static MainFragment mainFragment(MainActivity activity) {
        return (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_center_container);
    }

    @Test
    public void firstLaunchShowsWelcomeAndItsButtonOpensHomeTab() {
        // No preference is written first, so the splash takes the first-run path, starts the
        // welcome screen and finishes.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent welcomeIntent = nextStarted(splash, WelcomeActivity.class);
        assertTrue(splash.isFinishing());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();
        welcome.findViewById(R.id.btn_enter).performClick();
        // Reading with default true means a missing key also fails, so the button must really have
        // stored false.
        assertFalse(welcome.getPreferences().getBoolean(Constants.PREF_FIRST_ENTER, true));
        assertTrue(welcome.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(welcome, MainActivity.class)).setup().get();
        assertEquals(0, mainFragment(main).getCurrentPosition());
    }

    @Test
    public void laterLaunchShowsSplashThenMainAfterTwoSeconds() {
        // commit writes at once, so the splash already reads false during setup and skips the
        // welcome screen.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Constants.PREF_FIRST_ENTER, false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.frame_center_container)
                instanceof com.garvinex.aclient.fragment.SplashFragment);
        // These steps bracket the delay: nothing has started at 1900 ms, and by 2100 ms the main
        // screen has, so the switch falls between them.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        nextStarted(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backReturnsToHomeTabThenAsksToExit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment tabs = mainFragment(main);
        tabs.setCurrentPosition(3);
        // The first back press on a non-home tab only moves to tab 0 and leaves the activity open.
        main.onBackPressed();
        assertEquals(0, tabs.getCurrentPosition());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // The second press, now on the home tab, shows a dialog, and its message is read from
        // android.R.id.message.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定退出吗", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void chargeStatusChangedKeepsTheTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        mainFragment(main).setCurrentPosition(3);
        main.chargeStatusChanged();
        // Idling runs any work posted by the status change before the tab is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(3, mainFragment(main).getCurrentPosition());
    }
}
