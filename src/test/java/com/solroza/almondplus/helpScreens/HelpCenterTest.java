/*
 * Drives the help center from the More tab. It covers a product link, a category's topics and a
 * topic's paged description, then the search screen and the support page's e-mail and call
 * actions. Topic rows carry their HelpCategory, and section rows their HelpSection, as view tags.
 * The test reads these to know what the next screen should list. Started intents are read straight
 * from the activity's shadow right after each click, before the host runs, so the host never
 * launches them.
 */
package com.solroza.almondplus.helpScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.moreTab.MoreTabScenario;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HelpCenterTest extends MoreTabScenario {

    @Test
    public void helpTopicsLeadToTheirPagesSearchFindsTopicsAndTheLinksStartTheirIntents() throws Exception {
        AlmondPlusActivity tabs = openMoreTab();
        tabs.findViewById(R.id.moreTab_helpCenter).performClick();
        // The topic list fills after the tab opens, so the wait is for at least one child and not
        // just the container.
        assertTrue(host.runUntil(() -> tabs.findViewById(R.id.helptopics) != null
                && ((ViewGroup) tabs.findViewById(R.id.helptopics)).getChildCount() > 0, 10000));
        host.screenshot("help-center");
        ViewGroup topics = tabs.findViewById(R.id.helptopics);
        // The first row's HelpCategory gives the number of sections the next screen must show.
        HelpCategory first = (HelpCategory) topics.getChildAt(0).getTag();

        // a web link
        tabs.findViewById(R.id.products).performClick();
        // The intent is taken before any host.run, so the host does not find it and start it; the
        // products link is a VIEW intent for the product page.
        Intent web = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.vendor.example/products", web.getDataString());

        // a category, its topics, and a topic's pages
        topics.getChildAt(0).performClick();
        SpecificHelp specific = await(SpecificHelp.class);
        host.run(300);
        host.screenshot("specific-help");
        ViewGroup rows = specific.findViewById(R.id.specificHelpWrapper);
        assertEquals(first.sections.size(), rows.getChildCount());
        HelpSection welcome = (HelpSection) rows.getChildAt(0).getTag();
        // The first section row is expected to be Welcome, whose description is opened next.
        assertEquals("Welcome", welcome.title);
        rows.getChildAt(0).performClick();
        DescriptionHelp description = await(DescriptionHelp.class);
        host.run(300);
        host.screenshot("description-help");
        // The Welcome description has three pages, and descriptionNext moves the pager from page 0
        // to page 1.
        assertEquals(3, description.viewPager.getAdapter().getCount());
        assertTrue(host.texts().contains(welcome.title));
        description.findViewById(R.id.descriptionNext).performClick();
        host.run(300);
        assertEquals(1, description.viewPager.getCurrentItem());
        back(description, specific);
        back(specific, tabs);

        // search: a word that a topic holds, and one that none holds
        tabs.findViewById(R.id.search_help).performClick();
        HelpSearch search = await(HelpSearch.class);
        // tour matches Welcome among the group titles and gives at least two result rows;
        // xylophone matches nothing, leaving the same adapter empty.
        search.searchInput.setText("tour");
        host.run(300);
        assertTrue(search.groupTitles.contains("Welcome"));
        ListView results = search.findViewById(R.id.searchResultList);
        assertTrue(results.getAdapter().getCount() >= 2);
        search.searchInput.setText("xylophone");
        host.run(300);
        assertEquals(0, results.getAdapter().getCount());
        back(search, tabs);

        // support: the e-mail and call links
        HelpCategory support = null;
        // The loop finds the Support category by name and clicks it. The wait then needs a
        // SpecificHelp other than the one opened earlier, so that earlier screen cannot satisfy
        // it.
        for (int i = 0; i < topics.getChildCount(); i++) {
            if ("Support".equals(((HelpCategory) topics.getChildAt(i).getTag()).name)) {
                support = (HelpCategory) topics.getChildAt(i).getTag();
                topics.getChildAt(i).performClick();
            }
        }
        assertTrue(support != null);
        assertTrue(host.runUntil(() -> host.current() instanceof SpecificHelp && host.current() != specific, 10000));
        SpecificHelp contact = (SpecificHelp) host.current();
        contact.findViewById(R.id.helpEmailButton).performClick();
        // The e-mail button starts a chooser. The SEND intent sits inside it as EXTRA_INTENT,
        // addressed to support, with the signed-in address in its text.
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("support@company.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("owner@example.com"));

        // Telephony and CALL_PHONE are granted first so the number's dialog can lead to a call.
        // Here the negative button dials, and idling the main looper runs its handler, which
        // starts the CALL intent for the number.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ViewGroup numbers = contact.findViewById(R.id.numbersList);
        numbers.getChildAt(0).findViewById(R.id.topicName).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+1-555-555-0100", call.getDataString());
    }
}
