package com.solroza.almondplus.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.solroza.almondplus.R;

import org.junit.Test;

/** A Hue lamp's colour, from its detail, on HoloColorPicker's wheel and bars. */
public class HueColourTest extends DeviceScreenTest {

    @Test
    public void colourWheelAndBarsSetHueSaturationAndBrightness() throws Exception {
        openTab("owner@example.com", "secret123", R.id.one);
        openDetail("Sofa Hue Lamp");
        item("Colour").performClick();
        host.run(1000);

        // the wheel's pointer from red (0°) a third of the way round, to green
        ColorPicker wheel = host.current().findViewById(R.id.picker);
        float centre = geometry(wheel, "mTranslationOffset");
        float radius = geometry(wheel, "mColorWheelRadius");
        double green = Math.toRadians(-120);
        drag(wheel, centre + radius, centre, centre + radius * (float) Math.cos(green), centre + radius * (float) Math.sin(green));
        assertTrue(host.runUntil(() -> value("5", "3").equals("21845"), 5000));
        // the saturation bar from full to its middle, the brightness bar from full to a quarter of the way down
        View saturation = host.current().findViewById(R.id.saturationbar);
        drag(saturation, saturation.getWidth() - 30, saturation.getHeight() / 2f, saturation.getWidth() / 2f, saturation.getHeight() / 2f);
        assertTrue(host.runUntil(() -> value("5", "4").equals("127"), 5000));
        View brightness = host.current().findViewById(R.id.valuebar);
        drag(brightness, 30, brightness.getHeight() / 2f, brightness.getWidth() / 4f, brightness.getHeight() / 2f);
        assertTrue(host.runUntil(() -> value("5", "5").equals("199"), 5000));
        assertEquals("21845", value("5", "3"));
        host.screenshot("hue-colour");
    }
}
