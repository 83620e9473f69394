package com.solroza.almondplus.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.AppTest;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * A search of a client's browsing history as the search page asks for it (7012, reply 7013
 * through the cloud connection), after logging in from the start.
 */
public class BrowsingHistoryTest extends AppTest {

    static final String ALMOND = "251176217041064";
    static final String PHONE = "a4:5e:60:11:22:33";

    final List<HistoryRequest> results = new CopyOnWriteArrayList<>();

    private HistoryRequest ask(String type, String value, String page) throws Exception {
        int before = results.size();
        HistorySearchRequest request = new HistorySearchRequest(ALMOND, PHONE, page, DateHelper.resolveRelativeDate("today"), type, value);
        new DownloadHistoryTask(!type.isEmpty() && !type.equals("Bandwidth") && !type.startsWith("Clear"), RuntimeEnvironment.getApplication(), page != null, request, null);
        assertTrue(type, host.runUntil(() -> results.size() > before, 10000));
        return results.get(before);
    }

    @Test
    public void aSearchReachesTheCloudAndBack() throws Exception {
        startAndLogIn("owner@example.com", "secret123");
        await(Dashboard.class);
        host.run(1000);
        AlmondPlusSDK.dispatchCommand(0, new CloudListener() {
            public int[] getCodes() {
                return new int[]{7012};
            }

            public void notify(int code, CloudRequest request) {
                results.add((HistoryRequest) request);
            }
        }, "add", false);
        HistoryDatabaseHelper db = HistoryDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());

        // a search keeps its visits apart from the pages of the history
        ask("Domain", "games", null);
        assertEquals("games.example", db.queryColumn(ALMOND, PHONE, "search_table", "Domain"));
        assertEquals(0, db.countHistory(PHONE, ALMOND));
    }
}
