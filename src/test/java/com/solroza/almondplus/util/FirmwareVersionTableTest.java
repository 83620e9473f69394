/*
 * Checks that the table, used as a plain Map, finds a release string by a Pair of feature name and
 * almond model, and gives null for any pair it lacks.
 */
package com.solroza.almondplus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.Pair;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The feature gates compare the almond's firmware with the release that the table gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirmwareVersionTableTest {

    @Test
    public void releaseIsFoundByFeatureAndModelAndMissingPairsGiveNull() {
        Map table = new FirmwareVersionTable();
        assertEquals("R022x", table.get(new Pair("dns", "AL3")));
        assertEquals("R106a", table.get(new Pair("RestoreDevices", "AL2")));
        // A key matches only when both parts match: dns has an AL3 entry but none for AL2, and
        // feature names are matched case by case, so DNS misses.
        assertNull(table.get(new Pair("dns", "AL2")));
        assertNull(table.get(new Pair("DNS", "AL3")));
    }
}
