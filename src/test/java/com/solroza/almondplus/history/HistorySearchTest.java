package com.solroza.almondplus.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.userdetail.UserPathTest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A site of a user's browsing history from the start: its category and rating page (the visits'
 * times, a suggested rating), then the search page (a search, the recent searches).
 */
// a screen tall enough for the action bar and the first rows of the page
@Config(qualifiers = "w320dp-h600dp")
public class HistorySearchTest extends UserPathTest {

    static final String PHONE = "a4:5e:60:11:22:33";

    private static JSONArray visits() {
        return AppHost.cloud.almond("251176217041064").optJSONObject("BrowsingHistory").optJSONArray(PHONE);
    }

    @Test
    public void aSitesCategoryPageAndASearchOfTheHistory() throws Exception {
        AppHost.cloud.almond("251176217041064").optJSONObject("Clients").optJSONObject("1").put("UserName", "Ada").put("SMEnable", true);
        AppHost.cloud.almond("251176217041064").put("Subscription", new JSONObject().put("PlanID", "Paid1M").put("RenewalEpoch", "1799971200").put("Services", "IoT"));
        openDeviceList();
        openUser("Ada").getView().findViewWithTag("WebHistory").performClick();
        HistoryFragment history = onPage(HistoryFragment.class);
        assertTrue(host.runUntil(() -> AppHost.texts(tabs).contains("news.example"), 10000));

        // a site's page: its visits of that day
        ListView list = history.getView().findViewById(R.id.historyListView);
        int row = 0;
        while (((HistoryItem) list.getItemAtPosition(row)).isHeader) {
            row++;
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        CategoryDescriptionPage site = onPage(CategoryDescriptionPage.class);
        assertTrue(host.runUntil(() -> site.epochListView.getAdapter() != null, 10000));
        host.screenshot("site");
        assertEquals("news.example", site.domainView.getText().toString());
        // news.example's two visits of that day
        assertEquals(2, site.epochListView.getAdapter().getCount());

        // suggest another rating: the options, "rate this site", a rating of the list
        site.menuButton.performClick();
        site.popupView.findViewById(R.id.ManageRatingsLabel).performClick();
        ListView ratings = site.ratingListView;
        int pg13 = 0;
        while (!site.getString(R.string.pg13).equals(ratings.getItemAtPosition(pg13))) {
            pg13++;
        }
        ratings.performItemClick(ratings.getAdapter().getView(pg13, null, ratings), pg13, pg13);
        assertTrue(host.runUntil(() -> visits().optJSONObject(0).optString("SuggestedRating").equals(AppUtils.contentRatingLabels.get(site.getString(R.string.pg13))), 10000));

        // back on the history, its search page: a site's name finds its visits
        site.getView().findViewById(R.id.LeftTitle).performClick();
        onPage(HistoryFragment.class).getView().findViewById(R.id.collapseButton).performClick();
        HistorySearchFragment search = onPage(HistorySearchFragment.class);
        // nothing typed: the page's own message, and nothing is asked
        long asked = AppHost.cloud.received.size();
        search.searchButton.performClick();
        assertEquals(search.getString(R.string.string_7f0807b6), ShadowToast.getTextOfLatestToast());
        host.run(500);
        assertEquals(asked, AppHost.cloud.received.size());
        // a day-month-year date is searched as that date
        assertEquals("05-03-2020", DateHelper.normalizeDate("05-03-2020"));
        search.searchInput.setText("games");
        search.searchButton.performClick();
        assertTrue(host.runUntil(() -> search.resultsList.isShown(), 10000));
        host.screenshot("search");
        List<String> found = AppHost.texts(tabs);
        assertTrue(found.toString(), found.contains("games.example") && !found.contains("news.example"));

        // back: the search is the first of the recent ones
        search.getView().findViewById(R.id.cancel_button).performClick();
        assertTrue(search.recentList.isShown());
        assertEquals("games", ((HistoryItem) search.recentList.getItemAtPosition(1)).key);
    }
}
