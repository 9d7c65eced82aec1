package com.obnovan.store;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import com.obnovan.store.constant.ShareKey;
import com.obnovan.store.model.object.UserInfo;
import com.obnovan.store.util.SharedPreferencesUtil;
import com.obnovan.store.util.TaskEngine;
import com.obnovan.store.util.UserInfoUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubserver.ShopServer;

/**
 * Base of the app's tests: starts the replacement server in this JVM and drives screens through
 * the app's own code, idling the main looper until the server's answer is shown.
 */
@RunWith(AppTestBase.Runner.class)
@Config(shadows = {PlaceGeocoder.class, AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class})
public abstract class AppTestBase {
    /**
     * Loads the server outside Robolectric's sandboxes, so test classes with another sandbox (e.g. native graphics
     * for a screenshot) share the one server on port 8080 in this JVM.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws org.junit.runners.model.InitializationError {
            super(testClass);
        }

        @Override
        protected org.robolectric.internal.bytecode.InstrumentationConfiguration createClassLoaderConfig(
                org.junit.runners.model.FrameworkMethod method) {
            return new org.robolectric.internal.bytecode.InstrumentationConfiguration.Builder(
                    super.createClassLoaderConfig(method)).doNotAcquirePackage("stubserver.").build();
        }
    }

    /** Robolectric's own TabHost shadow keeps tabs in a list and adds no indicators: use the real TabHost. */
    @org.robolectric.annotation.Implements(android.widget.TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    @org.robolectric.annotation.Implements(android.widget.TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    protected static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start();
    }

    @Before
    public void resetAppSingletons() throws Exception {
        // the app keeps a context-bound preferences singleton; each test has a new application
        Field sp = Class.forName("com.obnovan.store.util.SharedPreferencesUtil").getDeclaredField("spUtil");
        sp.setAccessible(true);
        sp.set(null, null);
        server.reset();
        PlaceGeocoder.places = Collections.emptyList();
    }

    @After
    public void stopSmsCountdowns() {
        // the SMS buttons count down on the app's process-wide timer, which outlives the test's screens
        TaskEngine.getInstance().cancelScheduledTask("LoginActivity");
        TaskEngine.getInstance().cancelScheduledTask("SetPayPasswordActivity");
    }

    @After
    public void backOnline() {
        offline(false);
    }

    private static com.squareup.okhttp.OkHttpClient onlineClient;
    private static android.net.NetworkInfo onlineNetwork;

    /** Takes the device off the network (it sees no connection and the app's calls fail), or back on it. */
    protected static void offline(boolean off) {
        android.net.ConnectivityManager network = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Field client = com.obnovan.store.net.Json.JsonLoader.class.getDeclaredField("okHttpClient");
            client.setAccessible(true);
            if (off && onlineClient == null) {
                onlineClient = (com.squareup.okhttp.OkHttpClient) client.get(null);
                onlineNetwork = network.getActiveNetworkInfo();
                com.squareup.okhttp.OkHttpClient cut = onlineClient.clone();
                cut.interceptors().add(chain -> { throw new java.io.IOException("offline"); });
                client.set(null, cut);
                shadowOf(network).setActiveNetworkInfo(null);
            } else if (!off && onlineClient != null) {
                client.set(null, onlineClient);
                shadowOf(network).setActiveNetworkInfo(onlineNetwork);
                onlineClient = null;
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Gives the device a position and its place, as the phone's location service would. */
    protected static void givePosition(String locality, String feature, double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        PlaceGeocoder.places = Collections.singletonList(
                PlaceGeocoder.place(locality, feature, latitude, longitude));
    }

    /** Logs a member in on the server and keeps the profile as the login screen does. */
    protected static String loginAs(String mobile) throws Exception {
        post("sendSMSCode", "{\"mobile\":\"" + mobile + "\"}");
        post("login", "{\"mobile\":\"" + mobile + "\",\"code\":\"" + server.lastSmsCode(mobile)
                + "\",\"equipmentId\":\"test\"}");
        UserInfo user = new UserInfo();
        user.setMobile(mobile);
        user.setToken(server.user(mobile).token);
        Context app = RuntimeEnvironment.getApplication();
        UserInfoUtil.getInstance().saveLoginInfo(app, user);
        SharedPreferencesUtil.getInstance(app).setSharedBoolean(ShareKey.OBNOVAN_STORE_ISLOGIN, true);
        return user.getToken();
    }

    /** Posts one method to the server as the app does, for setting up state. */
    protected static String post(String method, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)
                new URL("http://store-api.example:8080/store/AppServlet").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("message=" + URLEncoder.encode(json, "UTF-8") + "&method=" + method)
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, null);
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null
                ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, letting the server's answers arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 30 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until every call the app has sent (JsonLoader's client) is answered and its answer handled. */
    protected static void awaitServer() {
        com.squareup.okhttp.Dispatcher calls;
        try {
            Field client = com.obnovan.store.net.Json.JsonLoader.class.getDeclaredField("okHttpClient");
            client.setAccessible(true);
            calls = ((com.squareup.okhttp.OkHttpClient) client.get(null)).getDispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        do {
            waitFor(() -> calls.getRunningCallCount() + calls.getQueuedCallCount() == 0);
            idle(); // the answer was posted to the main looper before its call counted as done
        } while (calls.getRunningCallCount() + calls.getQueuedCallCount() > 0);
    }

    /** A finger pulling a pull-to-refresh view down from its top and letting go. */
    protected static void pullDown(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 1200; y += 60) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1300, android.view.MotionEvent.ACTION_UP, 100, 1200, 0));
        idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The visible text of a view tree, one piece a line. */
    protected static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collectText(view, out);
        return out.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }
}
