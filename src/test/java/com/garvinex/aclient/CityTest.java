/*
 * Robolectric tests for choosing the current city: detection at start, drilling through the picker
 * from a province to a city, the picker's locate icon, the weather screen's picker, and keeping
 * the choice in Realm. Before each test the instance registers on the default EventBus, so onEvent
 * collects every OnCityChangedEvent into events, which the assertions read by index. Every
 * activity built through open is remembered in opened and torn down after the test, and the
 * location set by locateAt is cleared then too. The row and untilDialog helpers wait for UI that
 * appears later, and tapRow drains the main looper so a tap's effects land before the assertions
 * run.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garvinex.aclient.eventbus.OnCityChangedEvent;
import com.garvinex.aclient.mvp.model.CityItem;
import com.garvinex.aclient.util.CityUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 4: J03 detect the city at start, J04 pick it by hand, J05 locate from the picker; the Realm store. */
@RunWith(RobolectricTestRunner.class)
public class CityTest {
    /**
     * Filled in posting order by onEvent. JUnit makes a new instance for each test method, so
     * index 0 is always the first event of the current test.
     */
    private final List<OnCityChangedEvent> events = new ArrayList<OnCityChangedEvent>();
    /**
     * Holds the controller of each activity built through open, so tearDown can take each one
     * through pause, stop and destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    /**
     * Receives events only while this instance is registered, that is, between setUp and tearDown.
     */
    @Subscribe
    public void onEvent(OnCityChangedEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus is shared by every test, so without this a finished test's instance
        // would keep collecting events. Unregistering before the activities are destroyed also
        // keeps events posted during teardown out of the list.
        EventBus.getDefault().unregister(this);
        // Undoes locateAt's Stand.locate, so a later test does not inherit this test's location.
        Stand.unlocate();
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out when it is returned.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Only the city name varies; the coordinates and the other arguments are fixed, so tests
     * differ only in which city is reported.
     */
    private static void locateAt(String city) {
        Stand.locate(39.9, 116.4, city, "010", city + "中心");
    }

    static AlertDialog untilDialog(String message) {
        // A one-element array lets the lambda store its result, because captured locals must be
        // effectively final.
        final AlertDialog[] found = new AlertDialog[1];
        Stand.until(() -> {
            // Scans every dialog Robolectric has recorded. If more than one showing dialog
            // matches, the last one in the list wins, because later matches overwrite found[0].
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView text = (TextView) d.findViewById(android.R.id.message);
                // The null check skips dialogs that have no standard message view, and isShowing
                // skips dialogs already dismissed.
                if (d.isShowing() && text != null && message.equals(text.getText().toString())) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the picker the way the app's city tiles do. */
    private CityActivity openPicker() {
        // actionCity starts the picker from main. Robolectric records that start instead of
        // launching it, and nextStarted reads the intent back, so the picker is built with the
        // extras the app sends.
        MainActivity main = open(MainActivity.class, null);
        CityActivity.actionCity(main);
        return open(CityActivity.class, StartTest.nextStarted(main, CityActivity.class));
    }

    /** Waits for the picker's row with this name. */
    static TextView row(CityActivity picker, String name) {
        final TextView[] row = new TextView[1];
        Stand.until(() -> {
            // Looked up afresh on each check, because the fragment and its view may not exist yet
            // or may change between checks.
            RecyclerView list = (RecyclerView) picker.getSupportFragmentManager()
                    .findFragmentById(R.id.frame_city_container).getView().findViewById(R.id.rv_recyclerview);
            // Only rows attached as children are checked, so a name that is scrolled off screen is
            // never found and the wait does not end.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = (TextView) list.getChildAt(i).findViewById(android.R.id.text1);
                if (name.equals(t.getText().toString())) {
                    row[0] = t;
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    static void tapRow(CityActivity picker, String name) {
        row(picker, name).performClick();
        // Runs the work the click posted, such as a fragment change or finishing, before the
        // caller asserts anything.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startLocatesAndSwitchesToTheLocatedCityOnConfirm() {
        locateAt("北京市");
        MainActivity main = open(MainActivity.class, null);
        untilDialog("是否要切换到定位的城市 - 北京市").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("北京市", ((TextView) main.findViewById(R.id.tv_right_title)).getText().toString());
        assertEquals("北京市", main.getPreferences().getString("location_city", null));
        assertTrue(main.getPreferences().getBoolean("is_location_city", false));
        assertEquals("110200", main.getCurrentCity().getLine());
        assertEquals("北京市", events.get(0).cityItem.getName());
    }

    @Test
    public void pickerDrillsIntoAProvinceAndStoresTheTappedCity() {
        // The first tap opens the province's level, and the title takes its name. The second tap
        // picks a district, which stores it, posts an event that is not flagged isFromWeather and
        // finishes the picker.
        CityActivity picker = openPicker();
        tapRow(picker, "北京市");
        assertEquals("北京市", ((TextView) picker.findViewById(R.id.tv_title)).getText().toString());
        tapRow(picker, "海淀区");

        assertTrue(picker.isFinishing());
        assertEquals("110202", picker.getCurrentCity().getLine());
        assertEquals("海淀区", events.get(0).cityItem.getName());
        assertFalse(events.get(0).isFromWeather);
    }

    @Test
    public void recreatedPickerKeepsItsLevels() {
        // The picker is built by hand here so that its controller can recreate it between the two
        // taps, which checks that the drilled-in level survives. The second tap uses c.get()
        // because recreate replaces the activity instance.
        MainActivity main = open(MainActivity.class, null);
        CityActivity.actionCity(main);
        ActivityController<CityActivity> c = Robolectric.buildActivity(CityActivity.class, StartTest.nextStarted(main, CityActivity.class)).setup();
        opened.add(c);
        tapRow(c.get(), "北京市");
        c.recreate();
        tapRow(c.get(), "海淀区");
        assertEquals("110202", c.get().getCurrentCity().getLine());
    }

    @Test
    public void weatherPickerOnlyPostsTheCity() {
        // A pick made from the weather screen posts an event flagged isFromWeather but leaves the
        // stored current city as it was.
        LifeCommonActivity weather = open(LifeCommonActivity.class, null);
        weather.findViewById(R.id.tv_right_title).performClick();
        CityActivity picker = open(CityActivity.class, StartTest.nextStarted(weather, CityActivity.class));
        tapRow(picker, "重庆市");

        assertTrue(picker.isFinishing());
        assertTrue(events.get(0).isFromWeather);
        assertEquals("重庆市", events.get(0).cityItem.getName());
        assertEquals("上海市", picker.getCurrentCity().getName());
    }

    @Test
    public void locateIconSaysWhenTheCityIsAlreadyCurrent() {
        // The located city equals the current one, so the locate icon only shows a toast and
        // offers no dialog.
        locateAt("上海市");
        openPicker().findViewById(R.id.iv_menu).performClick();
        Stand.untilToast("当前城市已经是 上海市");
    }

    @Test
    public void locateIconOffersAnotherCityAndSwitches() {
        CityActivity picker = openPicker();
        // Waits for the locating placeholder row before locateAt, so the location is set only once
        // the picker is showing.
        row(picker, "正在定位……");
        locateAt("北京市");
        picker.findViewById(R.id.iv_menu).performClick();
        untilDialog("定位的城市和当前选择的城市不一致，是否要切换到定位的城市").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("北京市", picker.getCurrentCity().getName());
        assertTrue(picker.getPreferences().getBoolean("is_location_city", false));
        assertEquals("北京市", events.get(0).cityItem.getName());
        // The location info is written later than the other changes, so it is polled for rather
        // than asserted at once; the check looks for the quoted line code inside the stored
        // string.
        Stand.until(() -> picker.getPreferences().getString("location_city_info", "").contains("\"110200\""));
    }

    @Test
    public void storedCitySurvivesAFreshRealm() {
        // Reads the current city back through a separate Realm instance rather than through the
        // activity, so the check sees what was written to storage.
        CityActivity picker = openPicker();
        tapRow(picker, "重庆市");
        // as after a restart: a store opened for another application context reads the file again
        Context restarted = new ContextWrapper(picker.getApplicationContext()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        CityItem current = Realm.getInstance(restarted).where(CityItem.class).equalTo(CityItem.FIELD_IS_CURRENT_CITY, true).findAll().first();
        assertEquals("重庆市", current.getName());
        assertEquals("500300", current.getLine());
    }

    @Test
    public void cityItemSavedAsCurrentIsStored() {
        // Calls CityUtils.saveSelectedCity directly, with no picker involved, and getCurrentCity
        // must then return the saved line.
        LifeCommonActivity activity = open(LifeCommonActivity.class, null);
        CityItem beijing = new CityItem();
        beijing.setName("北京市");
        beijing.setLine("110200");
        CityUtils.saveSelectedCity(activity, beijing);
        assertEquals("110200", activity.getCurrentCity().getLine());
    }
}
