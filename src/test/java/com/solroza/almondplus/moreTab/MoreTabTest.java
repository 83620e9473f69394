/*
 * Checks the More tab after a cloud login: the name shown, the debug log row hidden, and the
 * profile photo flow, where a picked image goes through a crop step and the cropped bitmap is
 * saved as a PNG whose path lands in the default preferences. Activity results are fed by hand
 * through Robolectric's shadow, so each started intent is checked and then answered in turn.
 */
package com.solroza.almondplus.moreTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MoreTabTest extends MoreTabScenario {

    @Test
    public void theMoreTabShowsTheProfileNameAndKeepsAPickedAndCroppedPhoto() throws Exception {
        // a gallery app on the device
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Gallery";
        // Registers a gallery activity for the image pick intent, so the package manager resolves
        // that intent as it would with an installed app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);

        AlmondPlusActivity tabs = openMoreTab();
        host.screenshot("more-tab-name");
        // the debug log shows on the local connection only
        assertEquals(android.view.View.GONE, tabs.findViewById(R.id.more_debugLog).getVisibility());

        AppHost.tap(tabs.findViewById(R.id.imageViewProfile));
        Intent chooser = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Answers the chooser with a gallery content URI; the app is expected to pass that same
        // URI on to the crop action.
        shadowOf(tabs).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.gallery/images/7")));
        host.run(300);

        Intent crop = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.parse("content://com.example.gallery/images/7"), crop.getData());
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xFF3366CC);
        // The crop result carries the bitmap in the "data" extra; with a 200 by 200 image of one
        // colour, any pixel, here the centre at 100,100, must match after the PNG round trip.
        shadowOf(tabs).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        host.run(300);

        File saved = new File(tabs.getDir("ProfilePhoto", 0), "profile.png");
        // getDir with mode 0 is the app-private ProfilePhoto directory; the preference holds the
        // absolute path of the file inside it.
        assertEquals(saved.getAbsolutePath(), prefs().getString("NO IMAGE", ""));
        byte[] png = java.nio.file.Files.readAllBytes(saved.toPath());
        Bitmap kept = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertNotNull(kept);
        assertEquals(0xFF3366CC, kept.getPixel(100, 100));
    }
}
