package com.garvinex.aclient;

import android.widget.EditText;

import com.garvinex.aclient.fragment.MainFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/** What the tests share: waiting for the stand-in server's answers, its admin calls, the manager's login. */
public final class Stand {
    public static final String MANAGER = "manager@example.com";
    public static final String MANAGER_PASSWORD = "123456";

    private Stand() {
    }

    /** Runs the main looper until the condition holds (OkHttp answers arrive on other threads). */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Waits for a toast with this text. */
    public static void untilToast(final String text) {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Calls the stand-in server's admin path directly, e.g. "/__admin/reset". */
    public static String admin(String pathAndQuery) {
        try {
            URL url = new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort") + pathAndQuery);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            InputStream in = connection.getInputStream();
            java.util.Scanner scanner = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            in.close();
            return body;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the stand-in has seen this request ("POST https://host/path") since its last reset. */
    public static boolean seen(String request) {
        return admin("/__admin/seen").contains(request);
    }

    private static final String[] PLACE = {"location.latitude", "location.longitude", "location.city", "location.citycode", "location.address"};

    /** Puts the device here: the location stand-in reads these settings. */
    public static void locate(double latitude, double longitude, String city, String cityCode, String address) {
        String[] values = {String.valueOf(latitude), String.valueOf(longitude), city, cityCode, address};
        for (int i = 0; i < PLACE.length; i++) {
            System.setProperty(PLACE[i], values[i]);
        }
    }

    /** The device's position is unknown again. */
    public static void unlocate() {
        for (String key : PLACE) {
            System.clearProperty(key);
        }
    }

    /** Opens the main screen and logs in on the My company tab as the given account. */
    public static MainActivity login(String username, String password) {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment tabs = StartTest.mainFragment(main);
        tabs.setCurrentPosition(4);
        ShadowLooper.idleMainLooper();
        ((EditText) main.findViewById(R.id.et_username)).setText(username);
        ((EditText) main.findViewById(R.id.et_password)).setText(password);
        main.findViewById(R.id.btn_login).performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Application.getAccount() != null;
            }
        });
        return main;
    }
}
