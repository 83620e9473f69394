package com.solroza.almondplus.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class RuleCreateTest extends TabTest {

    /** Tall enough that a Hue lamp's colour wheel, below the editor's lists, is laid out. */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void aRuleWithTriggerScheduleActionAndDelayIsAddedThenRenamedAndHueAndDimmerActionsAreAdded() throws Exception {
        Activity tabs = openTab("owner@example.com", "secret123", R.id.two);
        click(tabs, R.id.rbutton);
        click(tabs, R.id.addNewSceneButton);

        // saving an empty rule: the editor's own message
        click(tabs, R.id.save);
        assertEquals(tabs.getString(2131231833), ShadowToast.getTextOfLatestToast());

        // trigger: at 07:30 and the porch switch turned on; action: the porch switch off 30 s later
        tap(R.id.rule, "At Time");
        TimePicker time = tabs.findViewById(R.id.time);
        time.setHour(7);
        time.setMinute(30);
        host.run(300);
        tap(R.id.rule, "Porch Switch");
        tap(R.id.rule, "ON");
        click(tabs, R.id.action);
        tap(R.id.rule, "Porch Switch");
        tap(R.id.rule, "OFF");
        tabs.findViewById(R.id.rulesContainerAction).findViewById(R.id.rulelistitem_textSetDelay).performClick();
        NumberPicker seconds = tabs.findViewById(R.id.height_np);
        seconds.setValue(30);
        ReflectionHelpers.<NumberPicker.OnScrollListener>getField(seconds, "mOnScrollListener")
                .onScrollStateChange(seconds, NumberPicker.OnScrollListener.SCROLL_STATE_IDLE);

        // the name dialog refuses a blank name
        click(tabs, R.id.save);
        Dialog name = ShadowDialog.getLatestDialog();
        name.findViewById(R.id.save_popup).performClick();
        host.run(300);
        assertEquals(tabs.getString(R.string.creation_label_error),
                ((TextView) name.findViewById(R.id.rule_name_max_length)).getText().toString());
        ((TextView) name.findViewById(R.id.activity_edittext)).setText("Porch auto off");
        name.findViewById(R.id.save_popup).performClick();

        assertTrue(host.runUntil(() -> row(tabs.findViewById(R.id.sceneList), "Porch auto off") != null, 10000));
        JSONObject added = AppHost.cloud.almond("251176217041064").getJSONObject("Rules").getJSONObject("3");
        assertEquals("Porch auto off", added.getString("Name"));
        JSONObject at = added.getJSONArray("Triggers").getJSONObject(0);
        assertEquals("TimeTrigger 7:30", at.getString("Type") + " " + at.getInt("Hour") + ":" + at.getInt("Minutes"));
        JSONObject on = added.getJSONArray("Triggers").getJSONObject(1);
        assertEquals("DeviceTrigger 2 true", on.getString("Type") + " " + on.getInt("ID") + " " + on.getString("Value"));
        JSONObject off = added.getJSONArray("Results").getJSONObject(0);
        assertEquals("2 false 30", off.getInt("ID") + " " + off.getString("Value") + " " + off.getInt("PreDelay"));

        // edit: the editor opens on the rule, and saving it under a new name updates it
        host.run(500);
        View row = row(tabs.findViewById(R.id.sceneList), "Porch auto off");
        row.findViewById(R.id.listView).performClick();
        host.run(500);
        click(tabs, R.id.save);
        name = ShadowDialog.getLatestDialog();
        assertEquals("Porch auto off", ((TextView) name.findViewById(R.id.activity_edittext)).getText().toString());
        ((TextView) name.findViewById(R.id.activity_edittext)).setText("Porch off at dawn");
        name.findViewById(R.id.save_popup).performClick();

        assertTrue(host.runUntil(() -> row(tabs.findViewById(R.id.sceneList), "Porch off at dawn") != null, 10000));
        JSONObject updated = AppHost.cloud.almond("251176217041064").getJSONObject("Rules").getJSONObject("3");
        assertEquals("Porch off at dawn", updated.getString("Name"));
        assertEquals(30, updated.getJSONArray("Results").getJSONObject(0).getInt("PreDelay"));
        assertTrue(AppHost.cloud.received.contains("1061 UpdateRule"));

        // a rule that has gone from the almond meanwhile: the almond's reason shows and the editor closes
        host.run(500);
        AppHost.cloud.almond("251176217041064").getJSONObject("Rules").remove("3");
        row(tabs.findViewById(R.id.sceneList), "Porch off at dawn").findViewById(R.id.listView).performClick();
        host.run(500);
        click(tabs, R.id.save);
        ShadowDialog.getLatestDialog().findViewById(R.id.save_popup).performClick();
        assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "No such rule".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10000));
        assertTrue(host.runUntil(() -> tabs.findViewById(R.id.sceneList) != null, 5000));

        // new rules with other actions: the sofa's Hue lamp at full saturation and brightness, its wheel a third of the way round to green
        JSONObject rules = AppHost.cloud.almond("251176217041064").getJSONObject("Rules");
        newRuleWithAction(tabs, "Sofa Hue Lamp");
        View saturation = tabs.findViewById(R.id.saturationbar);
        drag(saturation, saturation.getWidth() / 2f, saturation.getHeight() / 2f, saturation.getWidth(), saturation.getHeight() / 2f);
        View brightness = tabs.findViewById(R.id.valuebar);
        drag(brightness, brightness.getWidth() / 2f, brightness.getHeight() / 2f, 0, brightness.getHeight() / 2f);
        ColorPicker wheel = tabs.findViewById(R.id.picker);
        float centre = geometry(wheel, "mTranslationOffset");
        float radius = geometry(wheel, "mColorWheelRadius");
        double green = Math.toRadians(-120);
        drag(wheel, centre + radius, centre, centre + radius * (float) Math.cos(green), centre + radius * (float) Math.sin(green));
        save(tabs, "Porch lamp green");
        assertEquals("[5 4 255, 5 5 255, 5 3 21845]", entries(rules.getJSONObject("3").getJSONArray("Results")).toString());

        // the kitchen light's level at the number wheel's end
        newRuleWithAction(tabs, "Kitchen Light");
        turnLevelToEnd(tabs.findViewById(R.id.rule));
        save(tabs, "Porch kitchen level");
        assertEquals("[1 1 100]", entries(rules.getJSONObject("4").getJSONArray("Results")).toString());
    }

    /** Opens a new rule whose trigger is the porch switch turned on, and this device as its action. */
    private void newRuleWithAction(Activity tabs, String device) throws Exception {
        click(tabs, R.id.addNewSceneButton);
        tap(R.id.rule, "Porch Switch");
        tap(R.id.rule, "ON");
        click(tabs, R.id.action);
        tap(R.id.rule, device);
    }

    /** Saves the rule on the screen under this name, and waits for it in the list. */
    private void save(Activity tabs, String title) throws Exception {
        click(tabs, R.id.save);
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.activity_edittext)).setText(title);
        name.findViewById(R.id.save_popup).performClick();
        assertTrue(host.runUntil(() -> row(tabs.findViewById(R.id.sceneList), title) != null, 10000));
    }
}
