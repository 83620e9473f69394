package com.solroza.almondplus.wifiTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.wifiTab.advancedProperties.LocationSelectionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Regional settings: the time zone (data file TimeZones), the location (usCity or typed) and the unit. */
public class RegionalSettingsTest extends RouterAppTest {

    @Test
    public void timeZoneLocationAndTemperatureUnit() throws Exception {
        AlmondPlusActivity activity = openRouterTab();
        ListView list = openAdvancedFeatures(activity);
        View page = open(activity, list, "Regional Settings");
        assertEquals("UTC0", ((TextView) page.findViewById(R.id.setValue)).getText().toString());

        // the time zone row opens the time zones; the almond's is marked, a tap sends another
        AppHost.tap(page.findViewById(R.id.setValue));
        LocationSelectionActivity zones = await(LocationSelectionActivity.class);
        ListView zoneList = (ListView) zones.findViewById(R.id.timezoneListView);
        host.screenshot("time-zones");
        assertEquals(21, zoneList.getAdapter().getCount());
        assertEquals("(UTC-08:00) Pacific Time (US & Canada)", zoneList.getAdapter().getItem(3));
        zoneList.performItemClick(null, 3, 3);
        assertTrue(host.runUntil(() -> zones.isFinishing(), 10000));
        returnTo(activity);
        assertEquals("PST8PDT,M3.2.0,M11.1.0", properties().optString("TimeZone"));
        assertTrue(host.runUntil(() -> ((TextView) page.findViewById(R.id.setValue)).getText().toString().startsWith("PST8PDT,M3.2.0"), 10000));

        // the location row opens the cities, which the typed text narrows
        AppHost.tap(page.findViewById(R.id.tvRightValue));
        LocationSelectionActivity cities = await(LocationSelectionActivity.class);
        ListView cityList = (ListView) cities.findViewById(R.id.citiesListView);
        ((TextView) cities.findViewById(R.id.locationInput)).setText("san");
        assertEquals(4, cityList.getAdapter().getCount());
        assertEquals("San Diego,California", cityList.getAdapter().getItem(1));
        cityList.performItemClick(cityList.getAdapter().getView(1, null, cityList), 1, 1);
        assertTrue(host.runUntil(() -> cities.isFinishing(), 10000));
        returnTo(activity);
        assertEquals("California/San_Diego", properties().optString("GeoLocation"));

        // a typed location: a comma and digits are refused, a plain name is sent
        AppHost.tap(page.findViewById(R.id.tvRightValue));
        LocationSelectionActivity custom = await(LocationSelectionActivity.class);
        host.run(300);
        // the header above the cities opens the Preset/Custom choice; Custom shows the field's Save
        AppHost.tap(custom.findViewById(R.id.extendableListHeader));
        host.run(100);
        AppHost.tap(((ViewGroup) ((ViewGroup) custom.findViewById(R.id.extendableListLayout)).getChildAt(1)).getChildAt(0));
        host.run(100);
        assertEquals(custom.getString(R.string.CustomText), ((TextView) custom.findViewById(R.id.screenTitle)).getText().toString());
        // a tap on the field lets it take the typing
        AppHost.tap(custom.findViewById(R.id.locationInput));
        assertTrue(custom.findViewById(R.id.locationInput).isFocusableInTouchMode());
        ((TextView) custom.findViewById(R.id.locationInput)).setText("Reno, NV 89501");
        host.run(100);
        AppHost.tap(((ViewGroup) custom.findViewById(R.id.customSaveLayout)).getChildAt(0));
        assertEquals(custom.getString(R.string.AdvancedRouterGeoLocationErrorMessage),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Htmlmessage)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        ((TextView) custom.findViewById(R.id.locationInput)).setText("Nevada/Reno");
        AppHost.tap(((ViewGroup) custom.findViewById(R.id.customSaveLayout)).getChildAt(0));
        assertTrue(host.runUntil(() -> custom.isFinishing(), 10000));
        returnTo(activity);
        assertEquals("Nevada/Reno", properties().optString("GeoLocation"));

        // the unit: the almond's °F is marked, a tap asks for Celsius
        AppHost.tap(page.findViewById(R.id.superScriptRow));
        assertTrue(host.runUntil(() -> "C".equals(properties().optString("weatherCentigrade")) && settled(), 10000));
        assertEquals("°C", CurrentAlmond.routerSummary.temperatureUnit);
    }
}
