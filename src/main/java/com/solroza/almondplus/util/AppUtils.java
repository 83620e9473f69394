/*
 * Static helpers shared across the app's screens: action bar and status icon setup, toasts and
 * dialogs, logout cleanup, device list filtering, and fixed lookup tables held in static maps
 * built by small companion classes. setActionBar stores the current title as a tag.
 * updateActionBarState later reads that tag, then refreshes the cloud and notification icons, both
 * drawn through getScaledDrawable. Most methods read or reset static state kept in CurrentAlmond,
 * CloudCommandRouter and ConnectionManager, plus this class's own currentToast and
 * notificationIcon. None of them synchronize, so callers are expected to use them from the UI
 * thread.
 */
package com.solroza.almondplus.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solroza.almondplus.MainActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.accounts.AccountsResponseParser;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.devices.info.DeviceSummary;
import com.solroza.almondplus.helpScreens.ScreenSlidePageFragment;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.notification.NotificationRegistrar;
import com.solroza.almondplus.notification.NotificationStore;
import com.solroza.almondplus.recentActivity.RecentActivityDatabase;
import com.solroza.almondplus.request.BaseCommand;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.UIModifiers.BadgeDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {
    /**
     * Device type number to a three-float array, built once by DeviceColorTable; its keys are 1 to
     * 7, so get() returns null for any other type.
     */
    public static final SparseArray hsvColorByDeviceType = new DeviceColorTable();

    public static final Map timeRangeIcons = new TimeRangeIconMap();

    public static final Map deviceIconMap = new DeviceIconMap();

    public static final Map deviceStatusIconMap = new DeviceIconMap2();

    public static final Map deviceTypeLabelMap = new TimeRangeIconMap2();

    public static final Map sensorStatusMap = new ActionIconMap();

    public static final Map deviceCategoryMap = new ItemIconMap();

    public static final Map deviceAlertMap = new RatingIconMap();

    public static final Map deviceNameMap = new RatingIcons();

    public static final Map contentRatingLabels = new ContentRatingLabels();

    public static final Map movieRatingIcons = new MovieRatingIconMap();

    public static final Map movieRatingIconsAlt = new MovieRatingIconAltMap();

    /**
     * Maps a Pair of feature and model code to a release string; lookups need a Pair with equal
     * contents, since android.util.Pair compares both members with equals.
     */
    public static final Map firmwareVersions = new FirmwareVersionTable();

    /**
     * Set on every updateNotificationIcon call to the icon view of the activity last passed in.
     */
    static ImageView notificationIcon;

    /**
     * Toast last shown by showToast, kept so the next call can cancel it; null once cancelled.
     */
    private static Toast currentToast;

    /**
     * The OK button cancels the dialog through DialogCancelListener; status decides whether back
     * or outside taps may also dismiss it.
     */
    public static void showAlertDialog(Context context, String message, boolean status) {
        AlertDialog.Builder alert_box = new AlertDialog.Builder(context);
        alert_box.setMessage(message);
        alert_box.setCancelable(status);
        alert_box.setPositiveButton("OK", new DialogCancelListener());
        alert_box.show();
    }

    /**
     * Looks up macAddress as a top-level key in the IoTVulnerabilityData asset; returns null if
     * the asset can't be read, isn't valid JSON, or holds no object under that key.
     */
    public static JSONObject getIoTVulnerabilityData(String macAddress, Context context) {
        String iotDataJsonFileData = AppUtils.readAssetFile("IoTVulnerabilityData", context);
        JSONObject jsonObject_device = null;
        if (iotDataJsonFileData != null) {
            try {
                JSONObject jsonObject = new JSONObject(iotDataJsonFileData);
                jsonObject_device = jsonObject.optJSONObject(macAddress);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject_device;
    }

    /**
     * Arranges the custom action bar for the given screen title: layout of title and back button,
     * the detail icon, the cloud icon and the loading indicator. If the activity has no custom
     * view yet, a fresh one is inflated with its back button hidden.
     */
    public static void setActionBar(Activity activity, String title) {
        Logger.d("IN UTIL", "change ActionBar called " + title);
        View customView = activity.findViewById(R.id.plus_custom_view);
        if (customView == null) {
            Logger.d("in UTIL", "in customview null");
            customView = activity.getLayoutInflater().inflate(R.layout.action_bar, null);
            customView.findViewById(R.id.backpress).setVisibility(View.INVISIBLE);
        }
        RelativeLayout title_layout = (RelativeLayout) customView.findViewById(R.id.title_layout);
        TextView actionTitle = (TextView) customView.findViewById(R.id.action_bar_title);
        ImageView cloudicon = (ImageView) customView.findViewById(R.id.title_icon);
        LinearLayout leftLay = (LinearLayout) customView.findViewById(R.id.backpress);
        LinearLayout rightLay = (LinearLayout) customView.findViewById(R.id.rightMenu);
        RelativeLayout.LayoutParams textlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams leftlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // These three screens swap the layout, putting the title on the left and the back button
        // on the right.
        if (title.equals(activity.getString(R.string.cloudconnections)) || title.equals(activity.getString(R.string.noti_screen)) || title.equals(activity.getString(R.string.recent_activity))) {
            textlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            leftlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        } else {
            leftlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            textlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        leftLay.setLayoutParams(leftlp);
        title_layout.setLayoutParams(textlp);

        // Detail-type screens show the extra icon, and a click on it acts as a back press.
        if ((title.equals(activity.getString(R.string.devDetails)) || title.equals("ScenesFromDevice") || title.equals(activity.getString(R.string.timersetting)))) {

            customView.findViewById(R.id.device_details_icon).setVisibility(View.VISIBLE);


            customView.findViewById(R.id.device_details_icon).setOnClickListener(new BackPressListener(activity));
        } else {
            customView.findViewById(R.id.device_details_icon).setVisibility(View.GONE);
        }
        if ((title.equals(activity.getString(R.string.cloudconnections)) || title.equals(activity.getString(R.string.noti_screen)) || title.equals(activity.getString(R.string.recent_activity)))) {

            rightLay.setVisibility(View.GONE);
            leftLay.setVisibility(View.VISIBLE);
        } else {
            leftLay.setVisibility(View.INVISIBLE);
        }

        if((title.equals(activity.getString(R.string.recent_activity)) || title.equals(activity.getString(R.string.devDetails))|| title.equals("ScenesFromDevice"))) {

            rightLay.setVisibility(View.GONE);
        }else {
            rightLay.setVisibility(View.GONE);
        }
        if (title.equals("ScenesFromDevice")) {

            cloudicon.setVisibility(View.GONE);


        } else {

            cloudicon.setVisibility(View.VISIBLE);

        }

        MainActivity.checkUpdateRequired(CurrentAlmond.firmwareVersion);
        Logger.d("UTIL", "update available " + CurrentAlmond.loading);
        // The refresh icon becomes a progress image only while CurrentAlmond.loading is set and
        // the activity's progress view is still visible; otherwise an existing progress view is
        // hidden.
        if (CurrentAlmond.loading && activity.findViewById(R.id.loading_progress) != null && activity.findViewById(R.id.loading_progress).getVisibility() == View.VISIBLE) {
            ((ImageView) customView.findViewById(R.id.refresh_action)).setImageDrawable(activity.getResources().getDrawable(R.drawable.progress_image));
            customView.findViewById(R.id.rightMenu).setVisibility(View.VISIBLE);
            customView.findViewById(R.id.refresh_action).setVisibility(View.VISIBLE);
        } else if (activity.findViewById(R.id.loading_progress) != null) {
            activity.findViewById(R.id.loading_progress).setVisibility(View.GONE);
        }
        // The title is kept as a tag so updateActionBarState can later tell which screen is shown,
        // so this must run before that method.
        actionTitle.setTag(title);
    }

    /**
     * Seeded with the current time, so two calls within the same millisecond return the same id. 1
     * + nextInt(2) is 1 or 2, so results fall in 10000..29999. For example, draws of 1 and 345
     * give 2*10000+345 = 20345.
     */
    public static int generateRandomId() {
        Random r = new Random(System.currentTimeMillis());
        return ((1 + r.nextInt(2)) * 10000 + r.nextInt(10000));
    }

    public static boolean isPlayServicesAvailable(final Context context) {
        boolean isServiceAllowed = false;
        com.google.android.gms.common.GoogleApiAvailability api = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        int status = api.isGooglePlayServicesAvailable(context);
        if (status != 0) {
            if (!api.isUserResolvableError(status)) {
                Logger.d("Almond+", "This device is not supported.");
            }
        } else {
            isServiceAllowed = true;
            if (NotificationRegistrar.gcm == null) {
                NotificationRegistrar.gcm = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(context);
            }

        }
        return isServiceAllowed;
    }

    /**
     * Adds 0.5 and truncates to round to a whole pixel, then returns it as a float. For example,
     * 22 dp at density 1.5 is 33 + 0.5 = 33.5, which becomes 33.
     */
    public static float dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Copies the values in key order and drops the keys; null input gives null and an empty array
     * gives an empty list.
     */
    public static List sparseArrayToList(SparseArray array) {
        if (array == null) {
            return null;
        }
        List result = new ArrayList(array.size());
        for (int i = 0; i < array.size(); i++) {
            result.add(array.valueAt(i));
        }
        return result;
    }

    public static void cancelToast(Toast toast) {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void cancelCurrentToast() {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = null;
    }

    /**
     * Cancels any toast still showing from an earlier call first, so rapid calls replace messages
     * instead of queueing them.
     */
    public static void showToast(String message, Context context) {

        cancelCurrentToast();

        currentToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        currentToast.show();
    }

    /**
     * Linear scan returning the first device with a matching id, or null if none matches; the list
     * itself must not be null.
     */
    public static DeviceState findDeviceById(List<DeviceState> devices, int deviceId) {
        for (DeviceState device : devices) {
            if (device.id == deviceId) {
                return device;
            }
        }
        return null;
    }

    /**
     * Maps types 1, 2 and 4 to string resources; every other type gets widget_unknown.
     */
    public static int getDeviceIconResId(int type) {
        switch (type) {
            case 1:
                return R.string.bulb_off;

            case 2:
                return R.string.switch_on;

            case 4:
                return R.string.slider_off;
        }

        return R.string.widget_unknown;
    }

    /**
     * The font is loaded from assets only when typeface is null, so callers should keep the
     * returned value to avoid reloading it each time.
     */
    public static Typeface getTypeface(Context context, Typeface typeface, String fontPath) {
        return typeface == null ? Typeface.createFromAsset(context.getAssets(), fontPath) : typeface;
    }

    /**
     * Blank input and any exception from parsing both yield defaultValue. Otherwise the text is
     * parsed as a float and rounded, so "2.5" gives 3 and "-1.4" gives -1.
     */
    public static int getIntOrDefault(String n, int defaultValue) {
        int value;
        if (StringUtils.isBlank(n)) {
            value = defaultValue;
        } else {
            try {
                value = Math.round(ParseUtils.toFloat(n));
            } catch (Exception ignored) {
                value = defaultValue;
            }
        }
        return value;
    }

    /**
     * Does nothing for a null activity or when no view has focus, since the window token comes
     * from the focused view.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    activity.getSystemService(activity.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null && inputManager != null) {
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * True only when there is an active network and it reports connected; having no active network
     * counts as offline.
     */
    public static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected;
        isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * Local logout. It removes account and Almond preference keys, then each Almond's cached data,
     * resets static login state, and clears stored notifications, status bar notifications and
     * recent activity tables.
     */
    public static void clearUserData(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove("email");
        edit.remove("UserID");
        edit.remove("TempPass");
        edit.remove("AlmondMAC");
        edit.remove("AlmondName");
        edit.remove("AlmondList");
        edit.remove("Subscriptions");
        edit.remove("Account");
        edit.remove("CurrentAlmond");
        edit.remove("localList");
        edit.remove("CameraList");
        edit.remove("ConnectionType");
        // Per-Almond caches are stored under the MAC plus a suffix, such as MAC + "_devices". They
        // can only be found while almondList still holds those Almonds, so this must run before
        // that list is cleared.
        if (CloudCommandRouter.almondList != null) {
            for (int i = 0; i < CloudCommandRouter.almondList.size(); i++) {
                Almond almond = (Almond) CloudCommandRouter.almondList.get(i);
                edit.remove(almond.getMac() + "_devices");
                edit.remove(almond.getMac() + "_clients");
                edit.remove(almond.getMac() + "_rules");
                edit.remove(almond.getMac() + "_scenes");
                edit.remove(almond.getMac() + "_properties");
                edit.remove(almond.getMac() + "_scanResult");
            }
        }
        // Written in the same batch as the removals; apply() saves to disk asynchronously.
        edit.putString("NO IMAGE", "NO IMAGE");
        edit.apply();
        AlmondPlusSDK.subscriptionByMac.clear();
        CloudCommandRouter.currentAlmondKey = null;
        CloudCommandRouter.autoLoginPending = false;
        CloudCommandRouter.loginSuccessful = true;
        Dashboard.requestInFlight = false;
        AccountsResponseParser.profileJson = null;

        // reset the stored push registration id
        SharedPreferences prefs_reg = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor pe_reg = prefs_reg.edit();
        // A second editor on the same default preferences, so the empty registration id is saved
        // separately from the batch above.
        pe_reg.putString("GCM_REGID", "");
        pe_reg.apply();

        // clear the noti database
        NotificationStore db = new NotificationStore(context);
        db.openDatabase();
        db.clearAll();
        db.close();

        // Delete notification icon from top bar
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
        // clear all tables in recent activity database
        if (!StringUtils.isBlank(CurrentAlmond.almondMac) &&
                !StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondMac, "Welcome") &&
                CurrentAlmond.almondMac.length() >= 15) {
            RecentActivityDatabase.openForAlmond(context, CurrentAlmond.almondMac);
            RecentActivityDatabase.dropAllTables();
        }
    }

    /**
     * Reads the title tag stored by setActionBar, which must already be set or toString() throws.
     * It then toggles the back button for the same three screens and refreshes both status icons.
     */
    public static void updateActionBarState(Activity activity) {
        String currenttitle = ((TextView) activity.findViewById(R.id.action_bar_title)).getTag().toString();
        if (currenttitle.equals(activity.getString(R.string.cloudconnections)) || currenttitle.equals(activity.getString(R.string.noti_screen)) || currenttitle.equals(activity.getString(R.string.recent_activity))) {
            activity.findViewById(R.id.backpress).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.backpress).setVisibility(View.INVISIBLE);
        }
        updateCloudIcon(activity);
        updateNotificationIcon(activity);
    }

    /**
     * Decodes a subsampled bitmap, then scales it with a matrix to exactly width by height dp in
     * pixels. For example, a 44-pixel-wide decode with width 22 at density 3 targets 66 px, a
     * scale of 66/44 = 1.5.
     */
    public static Drawable getScaledDrawable(int resId, int width, int height, Context context) {
        Bitmap img = ScreenSlidePageFragment.decodeSampledBitmap(context.getResources(),resId, width, height);
        int imgwidth = img.getWidth();
        int imgheight = img.getHeight();
        float newHeight = dpToPx(height, context);
        float newWidth = dpToPx(width, context);
        float resizeWidth = newWidth / imgwidth;
        float resizeHeight = newHeight / imgheight;
        Matrix matrix = new Matrix();
        matrix.postScale(resizeWidth, resizeHeight);

        Bitmap scaledImg = Bitmap.createBitmap(img, 0, 0, imgwidth, imgheight, matrix, true);
        return new BitmapDrawable(context.getResources(), scaledImg);

    }

    /**
     * Chooses the icon from ConnectionManager.status and connectionType. connectionType 0 uses the
     * wider 30x20 4G variants; other types use 22x22.
     */
    public static void updateCloudIcon(Activity activity) {
        Logger.e("check", "came into setCloudIncon method");
        int height, width;
        ImageView cloudicon = (ImageView) activity.findViewById(R.id.cloud_status_icon);
        cloudicon.setVisibility(View.VISIBLE);

        // Statuses 0, 4 and 6 show the connected icon and status 1 the not-connected one. Any
        // other status leaves the current image in place but still makes the view visible.
        switch (ConnectionManager.status) {
            case 0:
            case 4:
            case 6:
                if (ConnectionManager.connectionType == 0) {
                    width = 30;
                    height = 20;
                    cloudicon.setImageDrawable(getScaledDrawable(R.drawable.plus_connector_4g_interconnected_icon, width, height, activity));
                } else {
                    width = 22;
                    height = 22;
                    cloudicon.setImageDrawable(getScaledDrawable(R.drawable.plus_connector_interconnected_icon, width, height, activity));
                }
                break;

            case 1:
                if (ConnectionManager.connectionType == 0) {
                    width = 30;
                    height = 20;
                    cloudicon.setImageDrawable(getScaledDrawable(R.drawable.plus_connector_4g_not_interconnected_icon, width, height, activity));

                } else {
                    width = 22;
                    height = 22;
                    cloudicon.setImageDrawable(getScaledDrawable(R.drawable.plus_connector_not_interconnected_icon, width, height, activity));
                }

                break;
        }
    }

    /**
     * Collects ids from CurrentAlmond.devicesById in key order. It skips null entries and devices
     * whose code-0 value is blank or "0", and with filter set it also skips the five listed device
     * types. The result is an empty list, never null, when no devices are loaded.
     */
    public static ArrayList getFilteredDeviceIds(boolean filter) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        if (CurrentAlmond.devicesById == null || CurrentAlmond.devicesById.size() <= 0) {
            return list;
        }
        for (int i = 0; i < CurrentAlmond.devicesById.size(); i++) {
            int id = CurrentAlmond.devicesById.keyAt(i);
            DeviceState client = (DeviceState) CurrentAlmond.devicesById.get(id);
            if (client == null) {
                continue;
            }

            String status = DeviceDisplayHelper.getValueByCode(client, 0);
            if (StringUtils.isBlank(status)) {
                // devices without a status value are left out
                continue;
            }
            if (status.equals("0")) {
                continue;
            }

            if (filter) {
                // device types left out when filtering
                List notList = new ArrayList<Integer>(Arrays.asList(
                        63,
                        42,
                        55,
                        21,
                        6
                ));

                if (!notList.contains(client.type))
                    list.add(id);
            } else
                list.add(id);
        }

        return list;
    }

    /**
     * Logged in means a non-empty almondList and a current MAC that is neither blank nor the
     * Welcome placeholder.
     */
    public static boolean isUserLoggedIn() {
        return (CloudCommandRouter.almondList != null) && (CloudCommandRouter.almondList.size() != 0) && !StringUtils.isBlank(CurrentAlmond.almondMac) && !StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondMac, "Welcome");
    }

    /**
     * The context must be an Activity, because it is cast to find the icon view. Without Play
     * Services a disabled icon is shown, with unread notifications a badge, and otherwise the
     * plain icon.
     */
    public static void updateNotificationIcon(Context context) {
        notificationIcon = (ImageView) ((Activity) context).findViewById(R.id.noti_status_icon);
        int resId;
        NotificationStore db = new NotificationStore(context);
        db.openDatabase();
        if (!isPlayServicesAvailable(context)) {
            resId = R.drawable.noti_disable;
            int height, width;
            width = 20;
            height = 20;
            Drawable drawable = getScaledDrawable(resId, width, height, context);
            notificationIcon.setImageDrawable(drawable);
        } else if (db.countUnread() > 0) {
            drawBadgeCount(notificationIcon, context, db);
        } else {
            resId = R.drawable.noti_not_received;
            int height, width;
            width = 22;
            height = 22;
            Drawable drawable = getScaledDrawable(resId, width, height, context);
            notificationIcon.setImageDrawable(drawable);
        }
    }

    // Shows the notification icon with a badge holding the unread count.
    private static void drawBadgeCount(ImageView notificationIcon, Context context, NotificationStore db) {
        // The layered resource supplies the badge_back and badge_count layers; badge_back must
        // hold a BitmapDrawable, or the cast fails.
        LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.badge_notification_count);
        Drawable backDrawable = layerDrawable.findDrawableByLayerId(R.id.badge_back);
        Bitmap bitmap = ((BitmapDrawable) backDrawable).getBitmap();

        int expWid = 25;
        int expHei = 25;

        Bitmap finalBmp = Bitmap.createScaledBitmap(bitmap, expWid, expHei, true);
        BitmapDrawable finalBmpDrawable = new BitmapDrawable(context.getResources(), finalBmp);

        int height, width;
        width = 20;
        height = 20;

        Drawable drawable = getScaledDrawable(R.drawable.notification_icon_mac_tab, width, height, context);

        // mutate() gives this drawable its own state, so swapping layers doesn't change other
        // drawables loaded from the same resource.
        layerDrawable.mutate();
        layerDrawable.setDrawableByLayerId(R.id.badge_back, drawable);
        int count = db.countUnread();
        Drawable countDrawable = layerDrawable.findDrawableByLayerId(R.id.badge_count);

        BadgeDrawable badge;

        // Reuses a BadgeDrawable already in the badge_count layer, otherwise creates a new one.
        if (countDrawable != null && countDrawable instanceof BadgeDrawable) {
            badge = (BadgeDrawable) countDrawable;
        } else {
            badge = new BadgeDrawable(context);
        }

        badge.setCount(count);
        layerDrawable.mutate();
        layerDrawable.setDrawableByLayerId(R.id.badge_count, badge);
        notificationIcon.setImageDrawable(layerDrawable);
    }

    /**
     * Sets the color on both the picker's EditText child and the selector wheel Paint, which is
     * read by reflection from the private mSelectorWheelPaint field. Returns true after the first
     * EditText child succeeds, or false if there is none or every attempt throws; each failure is
     * logged.
     */
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    numberPicker.invalidate();
                    return true;
                } catch (Exception e) {
                    Logger.e("setNumberPickerTextColor", " while setting number picker text color");
                }
            }
        }
        return false;
    }

    /**
     * Applies a command's value locally. In the device whose id matches cmd.deviceId, each summary
     * whose getStatus() equals cmd.attributeId receives cmd.value, and the device is marked
     * enabled = false. A null cmd or a missing device map does nothing.
     */
    public static void applyDeviceUpdate(BaseCommand cmd) {
        if (cmd != null && CurrentAlmond.devicesById != null) {
            for (int i = 0; i < CurrentAlmond.devicesById.size(); i++) {
                int deviceId = CurrentAlmond.devicesById.keyAt(i);
                DeviceState device_state = (DeviceState) CurrentAlmond.devicesById.get(deviceId);

                if (device_state.id == cmd.deviceId) {
                    for (DeviceSummary ds : (List<DeviceSummary>) device_state.states) {
                        if (ds.getStatus() == cmd.attributeId) {
                            ds.setStatus(cmd.value);
                            device_state.enabled = false; // updated locally
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the asset into a single buffer sized by available() and decodes it as UTF-8; any
     * IOException yields null.
     */
    public static String readAssetFile(String fileName, Context context) {
        String json = null;
        try {

            InputStream is = context.getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Returns the address saved under "email", or an empty string when none is stored, such as
     * after clearUserData.
     */
    public static String getSavedEmail(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("email", "");
    }

    public static void showShortToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Joins the given words into one comma separated string.
     */
    public static String joinWithComma(String[] list1) {
        // A null array gives an empty string; {"a","b","c"} gives "a,b,c", with no trailing comma.
        StringBuffer buffer = new StringBuffer("");
        for (int i = 0; list1 != null && i < list1.length; i++) {
            buffer.append(list1[i]);
            if (i < list1.length - 1) {
                buffer.append(',');
            }
        }
        return buffer.toString();
    }
}
