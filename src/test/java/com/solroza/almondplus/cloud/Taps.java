package com.solroza.almondplus.cloud;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solroza.almondplus.host.AppHost;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import androidx.test.platform.app.InstrumentationRegistry;

/** The user's acts on the account screens: tapping a word on the screen, opening a mailed link. */
final class Taps {

    private Taps() {
    }

    /** Taps the shown view that reads this word. */
    static void tap(Activity screen, String word) {
        View view = find(screen.getWindow().getDecorView(), word);
        assertNotNull("no \"" + word + "\" on " + screen, view);
        AppHost.tap(view);
    }

    private static View find(View view, String word) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Goes back from the top screen to the one below it, which the host leaves stopped: it resumes it, as Android would. */
    static void back(Activity top, Activity below) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        top.onBackPressed();
        instrumentation.callActivityOnPause(top);
        instrumentation.callActivityOnRestart(below);
        instrumentation.callActivityOnStart(below);
        instrumentation.callActivityOnResume(below);
    }

    /** Opens a link from a mail, as a browser would; returns the HTTP status. */
    static int open(String link) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        in.close();
        return status;
    }
}
