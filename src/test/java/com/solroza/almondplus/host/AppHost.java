package com.solroza.almondplus.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.CloudStandIn;
import standin.WebPages;
import standin.WebStandIn;

/**
 * The host's part of running the app under Robolectric, as a device would: it starts the stand-in
 * hosts, starts the launcher activity, runs the main looper and the clock while the app's
 * background threads work, follows each activity that the app starts, and shows each screen as its
 * class, its visible texts and a PNG under target/screens.
 */
public final class AppHost {

    public static CloudStandIn cloud;
    public static WebStandIn web;

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private int shots;
    /** Whether each screen is shown (printed and written as a PNG) as it opens. */
    public boolean showEachScreen;

    /** Starts the stand-ins once per JVM, on a fresh copy of their data. */
    public static synchronized void startStandIns() throws Exception {
        if (cloud == null) {
            cloud = new CloudStandIn(new File("stubs/cloud-data.json")).start();
            web = WebPages.register(new WebStandIn(cloud)).start();
        }
    }

    public static synchronized void stopStandIns() throws Exception {
        if (cloud != null) {
            cloud.stop();
            web.stop();
            cloud = null;
        }
    }

    /** Starts the manifest's MAIN/LAUNCHER activity. */
    public Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        Activity previous = current();
        if (previous != null && !previous.isFinishing()) {
            controllerOf(previous).pause().stop();
        }
        controllers.add(controller);
        controller.setup();
        if (showEachScreen) {
            shadowOf(Looper.getMainLooper()).idle();
            screenshot(type.getSimpleName());
        }
        return controller.get();
    }

    /** The newest running activity of this class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T find(Class<T> type) {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (type.isInstance(activity) && !activity.isDestroyed()) {
                return (T) activity;
            }
        }
        return null;
    }

    /** The activity on top, or null. */
    public Activity current() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** Runs the looper and the clock in steps of 50 ms for at most the given time, following new activities. */
    public boolean runUntil(BooleanSupplier done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    public void run(long millis) throws Exception {
        runUntil(() -> false, millis);
    }

    private void step() throws Exception {
        // the app's threads work during the sleep; what they posted runs before the caller looks,
        // as a device's main thread runs it at once
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Activity top = current();
        Intent next = top == null ? null : shadowOf(top).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next != null && next.getComponent() != null) {
            start(next);
        }
    }

    /** Presses back on the screen on top; when that finishes it, the screen below resumes, as on a device. */
    public void back() throws Exception {
        idle();
        Activity top = current();
        top.onBackPressed();
        if (top.isFinishing()) {
            controllerOf(top).pause().stop();
            Activity below = current();
            if (below != null) {
                controllerOf(below).restart().resume();
            }
        }
        run(500);
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalStateException("not started by the host: " + activity);
    }

    /** The texts of the visible text views of the current screen, top to bottom. */
    public List<String> texts() {
        return texts(current());
    }

    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        if (activity != null) {
            collect(activity.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the view as a user would: it must be shown and have a width and a height. */
    public static void tap(View view) {
        idle();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("a user cannot tap " + view + ": " + (view.isShown() ? "" : "not shown, ")
                    + view.getWidth() + "x" + view.getHeight());
        }
        view.performClick();
    }

    /** Runs what the app has already posted to the main thread, as a device does before it handles a key or a touch. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the e-mail and password into the login screen and presses its button. */
    public void logIn(String email, String password) throws Exception {
        Activity login = current();
        ((TextView) login.findViewById(com.solroza.almondplus.R.id.username)).setText(email);
        ((TextView) login.findViewById(com.solroza.almondplus.R.id.userPassword)).setText(password);
        tap(login.findViewById(com.solroza.almondplus.R.id.loginButton));
    }

    /** Writes the current screen to target/screens/NN-name.png and prints its class and texts. */
    public File screenshot(String name) throws Exception {
        Activity top = current();
        View root = top.getWindow().getDecorView().getRootView();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(854, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 854);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + top.getClass().getName() + " " + texts() + " -> " + file);
        return file;
    }
}
