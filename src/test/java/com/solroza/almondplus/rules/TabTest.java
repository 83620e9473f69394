package com.solroza.almondplus.rules;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.solroza.almondplus.R;

import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.helpScreens.DescriptionHelp;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.AppTest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;

/** A job on the tabs of AlmondPlusActivity: logs in, opens a tab and leaves the first-visit tips. */
public abstract class TabTest extends AppTest {

    /** Logs in and opens the dashboard's tab with this id (R.id.one..four). */
    protected Activity openTab(String email, String password, int tab) throws Exception {
        startAndLogIn(email, password);
        Dashboard dashboard = await(Dashboard.class);
        host.run(2000);
        closeHelp();
        return click(dashboard, tab);
    }

    /** Clicks the view with this id on the screen on top, and returns the screen after the tips. */
    protected Activity click(Activity activity, int id) throws Exception {
        AppHost.tap(activity.findViewById(id));
        host.run(1000);
        closeHelp();
        return host.current();
    }

    /** Leaves the tips that open on a screen's first visit with back, as a user would. */
    @SuppressWarnings("unchecked")
    protected void closeHelp() throws Exception {
        host.run(500);
        while (host.current() instanceof DescriptionHelp) {
            host.current().onBackPressed();
            host.run(500);
            Field field = AppHost.class.getDeclaredField("controllers");
            field.setAccessible(true);
            List<ActivityController<? extends Activity>> controllers = (List<ActivityController<? extends Activity>>) field.get(host);
            for (ActivityController<? extends Activity> controller : controllers) {
                if (controller.get() == host.current()) {
                    controller.restart().resume();
                }
            }
            host.run(500);
        }
    }

    /** The view under root whose text is this text; for a value button's label, the button. */
    protected static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root.getId() == R.id.label_name ? ((View) root.getParent()).findViewById(R.id.scnBtn) : root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = byText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view with this text inside the view with this id on the screen on top. */
    protected void tap(int within, String text) throws Exception {
        AppHost.tap(byText(host.current().findViewById(within), text));
        host.run(300);
    }

    /** The rows of a list, or the row views that its adapter holds; none while the list is not on the screen. */
    protected static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            rows.add(item instanceof View ? (View) item : list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** The row of the list that shows this text, or null. */
    protected static View row(ListView list, String text) {
        for (View row : rows(list)) {
            if (byText(row, text) != null) {
                return row;
            }
        }
        return null;
    }

    /** The row of the list on the screen that shows this text, scrolled into view as a user would, or null. */
    protected View shownRow(ListView list, String text) throws Exception {
        List<View> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (byText(rows.get(i), text) != null) {
                return shownRow(list, i);
            }
        }
        return null;
    }

    /** The list's row at this position as the list shows it, scrolled into view. */
    protected View shownRow(ListView list, int position) throws Exception {
        list.setSelection(position);
        host.run(300);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Drags a finger on the view from (x1, y1) to (x2, y2). */
    protected static void drag(View view, float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        for (MotionEvent event : new MotionEvent[]{MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0),
                MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x2, y2, 0), MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x2, y2, 0)}) {
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The wheel's geometry, which the picker keeps to itself. */
    protected static float geometry(ColorPicker wheel, String name) throws Exception {
        Field field = ColorPicker.class.getDeclaredField(name);
        field.setAccessible(true);
        return ((Number) field.get(wheel)).floatValue();
    }

    /** Turns the number wheel of the level inside this view to its end (SliderButton ids the value 100 + its index, 1). */
    protected void turnLevelToEnd(View within) throws Exception {
        View level = within.findViewById(101);
        AppHost.tap(level);
        host.run(300);
        drag(within.findViewById(R.id.wheelDaysMonth), 10, 10, 10, -10000);
        AppHost.tap(level);
        host.run(300);
    }

    /** "ID Index Value" of each entry of a rule's or scene's list at the stand-in. */
    protected static List<String> entries(JSONArray list) throws JSONException {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.getJSONObject(i);
            entries.add(entry.getInt("ID") + " " + entry.getInt("Index") + " " + entry.getString("Value"));
        }
        return entries;
    }
}
