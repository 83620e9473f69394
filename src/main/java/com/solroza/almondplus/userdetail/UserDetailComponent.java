/*
 * Layout showing one user's photo, name and status rows for internet, data usage, web history and
 * kids, each tinted from values UserUtil returns. The constructor inflates the layout, wires row
 * clicks to onClick, and, when the user has cached devices, loads the photo and colours the rows.
 * A row click shows a progress dialog and asks UserUtil to change that property; failures dismiss
 * it and show a message. As a CloudListener, notify later dismisses the dialog and posts
 * RefreshStatusRunnable to recolour.
 */
package com.solroza.almondplus.userdetail;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.customObjects.callbacks.IntValueListener;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devices.DeviceTextHelper;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.moreTab.MoreFragment;
import com.solroza.almondplus.util.Logger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public final class UserDetailComponent extends LinearLayout implements View.OnClickListener, CloudListener {
    /**
     * Static, so shared by every instance; set when a data-usage change starts from status 1 or 2
     * and consumed once by updateStatusImages, which then shows the usage reset popup.
     */
    public static boolean refreshOnLoad;
    Context context;
    Activity activity;
    Resources resources;
    LayoutInflater layoutInflater;
    RelativeLayout internetRow;
    RelativeLayout dataUsageRow;
    RelativeLayout webHistoryRow;
    RelativeLayout kidsRow;
    /**
     * Cached device ids for username; when null the constructor skips the photo, status colours
     * and title.
     */
    ArrayList deviceIds;
    boolean editable = false;
    String username;
    /**
     * Starts empty so onClick ignores clicks until updateStatusImages fills it; null after
     * UserUtil reports no status, which also blocks clicks.
     */
    HashMap userStatus = new HashMap();
    ImageView userImage;
    /**
     * notify dismisses the dialog and refreshes only while this is zero or less.
     */
    int pendingCount;
    /**
     * Replaced each time ShowProgressRunnable2 runs; onClick checks isShowing on it to avoid
     * stacking dialogs.
     */
    AlmondProgressDialog progressDialog;

    public UserDetailComponent(Context context, boolean isEditable, int color, String userName, final IntValueListener listener) {
        super(context);
        this.context = context;
        activity = (Activity) context;
        resources = context.getResources();
        editable = isEditable;
        username = userName;
        layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.more_userdetail_layout, this, true);
        setOrientation(VERTICAL);
        setBackgroundColor(color);
        internetRow = (RelativeLayout) findViewById(R.id.internet_imgrow);
        dataUsageRow = (RelativeLayout) findViewById(R.id.datausage_imgrow);
        webHistoryRow = (RelativeLayout) findViewById(R.id.webhist_imgrow);
        kidsRow = (RelativeLayout) findViewById(R.id.kids_imgrow);
        internetRow.setOnClickListener(this);
        dataUsageRow.setOnClickListener(this);
        webHistoryRow.setOnClickListener(this);
        kidsRow.setOnClickListener(this);
        deviceIds = (ArrayList) CurrentAlmond.cache.get(username);
        userImage = (ImageView) findViewById(R.id.user_detail_image);
        if (this.deviceIds != null) {
            // The photo path is read under the user name, with "NO IMAGE" as the fallback that
            // loadUserImage turns into the default picture.
            String path = PreferenceManager.getDefaultSharedPreferences(context).getString(username, "NO IMAGE");
            UserDetailComponent.loadUserImage(userImage, context, path);
            updateStatusImages();
            findViewById(R.id.adduser_image_edit_layout).getBackground().setColorFilter(ContextCompat.getColor(context, R.color.textcolor_multiply), PorterDuff.Mode.MULTIPLY);
            if (isEditable) {
                findViewById(R.id.adduser_camera_indication).setVisibility(VISIBLE);
                // In edit mode the kids row stays only on AP2 devices; elsewhere it is removed
                // from the layout.
                if (!UserUtil.isAp2Device()) {
                    kidsRow.setVisibility(GONE);
                }
                final ImageView photoImage = (ImageView) findViewById(R.id.adduser_image_edit_layout);
                // Taps on the photo go to the caller's listener with this view's id.
                photoImage.setOnClickListener(new ImageActionListener(this, listener, photoImage));
            }
            ((NKTextView) findViewById(R.id.user_item_detail_title)).setText(ClientResponseProcessor.replacePipesWithSpaces(username));
        }
    }

    /**
     * Loads the picture stored at path into pictureView; "NO IMAGE" loads the default picture.
     */
    public static void loadUserImage(final ImageView pictureView, final Context context, final String path) {
        Logger.d("UserDetailComponent", "image path " + path);
        Bitmap bitmap;
        if (!path.equals("NO IMAGE")) {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            Bitmap bitmapOrg = BitmapFactory.decodeFile(path);
            if (bitmapOrg != null) {
                // The decoded file is recompressed as JPEG at quality 20 and decoded again, so the
                // shown picture is a low-quality copy of the stored one.
                bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 20, bytearrayoutputstream);
                byte[] bytearray = bytearrayoutputstream.toByteArray();
                bitmap = BitmapFactory.decodeByteArray(bytearray, 0, bytearray.length);
                android.support.v4.graphics.drawable.RoundedBitmapDrawable drawable = android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                drawable.setCircular(true);
                pictureView.setImageDrawable(drawable);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.img_loading_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            bitmap = MoreFragment.decodeSampledImage(context.getResources());
            if (bitmap != null) {
                android.support.v4.graphics.drawable.RoundedBitmapDrawable drawable = android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                drawable.setCircular(true);
                pictureView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Rereads the status map for username and tints the dots; on AP2 devices only the internet and
     * kids dots are tinted, the other two rows are hidden and the refreshOnLoad check is skipped.
     */
    public final void updateStatusImages() {
        Logger.d("UserDetailComponent", "came to updateStatusImages for username " + username);
        userStatus = UserUtil.getUserStatusValues(username);
        // With no status the method resets CurrentAlmond.groupFilter to "All" and leaves the dots
        // as they were.
        if (this.userStatus == null) {
            Logger.d("UserDetailComponent", "came to updateStatusImages, userStatus is null for username " + username);
            CurrentAlmond.groupFilter = "All";
            return;
        }
        // The map must hold Integer values for "Internet" and "Kids", since the casts unbox them
        // directly.
        setStatusColor(((Integer) userStatus.get("Internet")).intValue(), R.id.internet_sch_image);
        setStatusColor(((Integer) userStatus.get("Kids")).intValue(), R.id.kids_sch_image);
        if (UserUtil.isAp2Device()) {
            dataUsageRow.setVisibility(GONE);
            webHistoryRow.setVisibility(GONE);
            return;
        }
        dataUsageRow.setVisibility(VISIBLE);
        webHistoryRow.setVisibility(VISIBLE);
        // When canEditSettings is true both dots take -1, which setStatusColor shows as blue,
        // without reading DataUsage or WebHistory.
        setStatusColor(UserUtil.canEditSettings() ? -1 : ((Integer) userStatus.get("DataUsage")).intValue(), R.id.datausage_sch_image);
        setStatusColor(!UserUtil.canEditSettings() ? ((Integer) userStatus.get("WebHistory")).intValue() : -1, R.id.webhist_sch_image);
        // The popup shows at most once per flag set, since the flag is cleared before the popup
        // call.
        if (refreshOnLoad) {
            refreshOnLoad = false;
            NetworkAdapter.showUsageDateResetPopup(context, username, true, 0);
        }
    }

    /**
     * Maps a status to a tint: -1 blue, 0 gray, 1 red and any other value green, so 2 shows green;
     * the colour multiplies the view's background.
     */
    private void setStatusColor(int statusValue, int viewId) {
        int colorId = statusValue == -1 ? R.color.cs_user_act_all_blue : statusValue == 0 ? R.color.color_gray_ios : statusValue == 1 ? R.color.color_red_ios : R.color.green_all;
        findViewById(viewId).getBackground().setColorFilter(resources.getColor(colorId), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public final void onClick(View v) {
        Logger.d("UserDetailFragment", "came into onclick method");
        int viewId = v.getId();
        // Clicks before a status is known do nothing, not even the progress dialog.
        if (userStatus == null || userStatus.isEmpty()) {
            return;
        }
        // A new dialog is posted only when none is showing, so repeated taps reuse the visible
        // one.
        if (progressDialog == null || !progressDialog.isShowing()) {
            activity.runOnUiThread(new ShowProgressRunnable2(this));
        }
        switch (viewId) {
            case R.id.internet_imgrow:
                // The current Internet value is passed to setUserProperty; a result of 0 counts as
                // failure, any other result leaves the dialog for notify to close.
                int value = UserUtil.setUserProperty("Schedule", username, ((Integer) userStatus.get("Internet")).intValue(), false);
                if (value == 0) {
                    AlmondProgressDialog.dismissProgress(progressDialog);
                    showMessage(resources.getString(R.string.personal_schedule_setting_failed));
                }
                break;
            case R.id.datausage_imgrow:
                // When canEditSettings is true the data usage and web history rows refuse the
                // change, with a wired-specific message when connectionType is 1.
                if (UserUtil.canEditSettings()) {
                    AlmondProgressDialog.dismissProgress(progressDialog);
                    showMessage(resources.getString(ConnectionManager.connectionType == 1 ? R.string.action_not_possible_wired : R.string.action_not_possible));
                    return;
                }
                // Starting from DataUsage 1 or 2 arms refreshOnLoad before the call, so the next
                // status refresh shows the usage reset popup; a failed call disarms it.
                if (((Integer) userStatus.get("DataUsage")).intValue() == 1 || (((Integer) userStatus.get("DataUsage")).intValue() == 2)) {
                    refreshOnLoad = true;
                }
                value = UserUtil.setUserProperty("DataUsage", username, ((Integer) userStatus.get("DataUsage")).intValue(), false);
                if (value == 0) {
                    refreshOnLoad = false;
                    AlmondProgressDialog.dismissProgress(progressDialog);
                    showMessage(resources.getString(R.string.personal_datashare_failed));
                }
                break;
            case R.id.webhist_imgrow:
                if (UserUtil.canEditSettings()) {
                    AlmondProgressDialog.dismissProgress(progressDialog);
                    showMessage(resources.getString(ConnectionManager.connectionType == 1 ? R.string.action_not_possible_wired : R.string.action_not_possible));
                    return;
                }
                value = UserUtil.setUserProperty("WebHistory", username, ((Integer) userStatus.get("WebHistory")).intValue(), false);
                // Web history counts as failed unless the result equals the user's client count;
                // with 3 clients, a result of 2 shows the failure message.
                if (value == 0 || value != UserUtil.getUserClients(username).size()) {
                    AlmondProgressDialog.dismissProgress(progressDialog);
                    showMessage(resources.getString(R.string.personal_datashare_failed));
                    return;
                }
                break;
            case R.id.kids_imgrow:
                // The kids result is not checked, so the dialog stays until notify.
                UserUtil.setUserProperty("Kids", username, ((Integer) userStatus.get("Kids")).intValue(), false);
                break;
        }
    }

    private void showMessage(String message) {
        DeviceTextHelper.showInfoDialog(message, activity);
    }

    @Override
    public final int[] getCodes() {
        // One code is reported through CloudListener; notify ignores its command and request
        // arguments.
        int[] codes = new int[]{30008};
        return codes;
    }

    @Override
    public final void notify(int command, CloudRequest request) {
        Logger.d("check", " came to OnDataaVAILABLE IN USERDETAIL cOMPO");
        if (pendingCount <= 0) {
            AlmondProgressDialog.dismissProgress(progressDialog);
            activity.runOnUiThread(new RefreshStatusRunnable(this));
        }
    }
}
