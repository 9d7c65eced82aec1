package com.obnovan.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;

import com.igexin.sdk.PushManager;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (mvn test -Dtest=StartApp): runs the manifest's launcher intent on a phone in 深圳, follows the
 * screens that open, lets the server answer, saves target/start-screen.png and prints the text of the screen reached.
 * Its helpers start the app as a user does for the other screens' tests (MainActivityTest has the rest of the start job).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        givePosition("深圳市", "科技园", 22.54, 113.95);
        MainActivity main = startFromLauncher();
        View guide = topWindow();
        assertFalse("the guide shows on first use", guide == main.getWindow().getDecorView());
        guide.findViewById(R.id.button).performClick();
        awaitServer();

        View screen = main.getWindow().getDecorView();
        String text = visibleText(screen);
        File png = screenshot(screen, new File("target/start-screen.png"));
        System.out.println("Started " + String.join(" -> ", opened) + " (first-use guide closed by its button)\n"
                + "Screenshot: " + png.getAbsolutePath() + "\n--- visible text ---\n" + text + "--------------------");
        assertTrue(text, text.contains("首页\n分类\n我的") && text.contains("猜你喜欢") && text.contains("海南香蕉"));
        // the push client id reached the server; the server's version is the app's, so no update is offered
        assertEquals(PushManager.getInstance().getClientid(main), server.pushClient(Utils.getInstance().getDeviceId()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Starts the app from its launcher on a phone in 深圳 and closes the first-use guide: the home tab as a user sees it. */
    public static MainActivity openMain() {
        givePosition("深圳市", "科技园", 22.54, 113.95);
        return closeGuide(startFromLauncher());
    }

    /** Taps the first-use guide's button when the guide is up, then lets the server answer. */
    public static MainActivity closeGuide(MainActivity main) {
        View guide = topWindow();
        if (guide != main.getWindow().getDecorView()) {
            guide.findViewById(R.id.button).performClick();
        }
        awaitServer();
        return main;
    }

    /** The activities the last start went through, launcher first. */
    static final List<String> opened = new ArrayList<>();

    /** Resolves the launcher, builds it, and builds each activity it starts in turn until MainActivity is up. */
    public static MainActivity startFromLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        Activity activity = null;
        opened.clear();
        for (int step = 0; step < 5 && intent != null; step++) {
            activity = build(intent);
            opened.add(activity.getClass().getSimpleName());
            intent = shadowOf(app).getNextStartedActivity();
            // the splash fades for two seconds before it opens the next screen
            for (int ms = 0; intent == null && !(activity instanceof MainActivity) && ms < 3000; ms += 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        assertEquals(MainActivity.class, activity.getClass());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the guide shows 100 ms after
        return (MainActivity) activity;
    }

    /** Builds and shows the activity an intent names, as the system does when it is started. */
    public static Activity build(Intent intent) {
        assertNotNull("an activity was started", intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The root view of the topmost window (a popup above the activity, or the activity itself). */
    public static View topWindow() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        return views.get(views.size() - 1);
    }

    /** The shown row of a list (or cell of a grid) whose text contains the given text, scrolled into view. */
    public static View row(AbsListView list, String text) {
        for (int first = 0; first < list.getCount(); first++) {
            list.setSelection(first);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int i = 0; i < list.getChildCount(); i++) {
                if (visibleText(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** A tap on that row, which the list hands to its item click listener. */
    public static void tapRow(AbsListView list, String text) {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Minutes left on a countdown showing HH:MM:SS, rounded up. */
    public static int minutesLeft(CharSequence hms) {
        String[] parts = hms.toString().split(":");
        int seconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
        return (seconds + 59) / 60;
    }

    static File screenshot(View view, File file) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
