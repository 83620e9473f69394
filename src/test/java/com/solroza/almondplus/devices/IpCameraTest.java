/*
 * Drives the camera feature from login to playback. It opens the camera details screen from the
 * More tab and checks the toasts raised for a bad address, a user name without a password and an
 * empty name. It checks the stream URL built from vendor, address and port, then saves a named
 * camera and follows it to the video player and back to the list. Each screen is awaited, and the
 * short host.run pauses let posted work and newly started activities settle before views are read.
 * Saved cameras are read from preferences as one JSON object keyed by stream URL.
 */
package com.solroza.almondplus.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.AppTest;
import com.solroza.almondplus.moreTab.MyPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class IpCameraTest extends AppTest {

    @Test
    public void addAnIpCameraFromTheMoreTabListsItAndPlaysItsStream() throws Exception {
        startAndLogIn("owner@example.com", "secret123");
        await(Dashboard.class).findViewById(R.id.four).performClick();
        AlmondPlusActivity tabs = await(AlmondPlusActivity.class);
        // The debug-log entry is polled for up to 10 s, since it may not exist right after the
        // tabbed activity appears; clicking it opens the MyPreferences list.
        assertTrue(host.runUntil(() -> tabs.findViewById(R.id.moreTab_debugLog) != null, 10000));
        tabs.findViewById(R.id.moreTab_debugLog).performClick();
        MyPreferences list = await(MyPreferences.class);
        host.run(500);
        list.findViewById(R.id.addCameraBtn).performClick();
        CameraDetails details = await(CameraDetails.class);
        host.run(500);

        // the makes and models of IPCameras.json; Foscam's first model gives its stream path
        Spinner vendors = details.findViewById(R.id.cameraDetailsVendor);
        assertEquals(3, vendors.getCount());
        // setSelection(1) picks the second of the three vendor entries, and the URL checked
        // further down depends on that choice.
        vendors.setSelection(1);
        host.run(500);
        // an address that is no IP, then a user name without its password: the screen's messages
        ((TextView) details.findViewById(R.id.s3GroutIp)).setText("10.10.1");
        details.findViewById(R.id.s3SaveButton).performClick();
        assertEquals(details.getString(2131233157), ShadowToast.getTextOfLatestToast());
        ((TextView) details.findViewById(R.id.s3GroutIp)).setText("10.10.1.40");
        ((TextView) details.findViewById(R.id.cameraUsername)).setText("admin");
        details.findViewById(R.id.s3SaveButton).performClick();
        assertEquals(details.getString(2131233151), ShadowToast.getTextOfLatestToast());
        // The URL field is still empty after this refusal, so no URL is built while a user name
        // lacks its password.
        assertEquals("", ((TextView) details.findViewById(R.id.ipCameraUrl)).getText().toString());
        ((TextView) details.findViewById(R.id.cameraUsername)).setText("");
        ((TextView) details.findViewById(R.id.cameraPort)).setText("88");
        details.findViewById(R.id.s3SaveButton).performClick();
        assertEquals("rtsp://10.10.1.40:88/videoMain", ((TextView) details.findViewById(R.id.ipCameraUrl)).getText().toString());

        // an empty name: the screen's own message, and nothing is saved
        details.findViewById(R.id.tutorialCameraDetails).performClick();
        assertEquals(details.getString(2131232077), ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("CameraList", ""));

        ((TextView) details.findViewById(R.id.cameraName)).setText("Porch Cam");
        details.findViewById(R.id.tutorialCameraDetails).performClick();
        // The stored value maps each stream URL to its camera name, so the name is looked up by
        // the URL.
        assertEquals("Porch Cam", new JSONObject(prefs().getString("CameraList", "")).getString("rtsp://10.10.1.40:88/videoMain"));
        Dialog saved = ShadowDialog.getLatestDialog();
        // The confirmation dialog's okButton2 opens the player, which receives the stream as its
        // URL extra.
        saved.findViewById(R.id.okButton2).performClick();
        VideoPlayerForVideo player = await(VideoPlayerForVideo.class);
        assertEquals("rtsp://10.10.1.40:88/videoMain", player.getIntent().getStringExtra("URL"));
        host.screenshot("camera-player");

        // back to the list: the camera's row opens its stream
        host.back();
        host.back();
        assertTrue(host.current() == list);
        assertTrue(host.current() + " " + host.texts(), host.texts().contains("Porch Cam"));
        host.screenshot("camera-list");
        // The first child of menuListLayout is the saved camera's row; the wait needs both the
        // player class and the same URL extra.
        android.view.View row = ((android.view.ViewGroup) list.findViewById(R.id.menuListLayout)).getChildAt(0);
        row.performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof VideoPlayerForVideo
                && "rtsp://10.10.1.40:88/videoMain".equals(host.current().getIntent().getStringExtra("URL")), 10000));
    }
}
