/*
 * Restyles the dashboard header from the shared connection state and then refreshes the
 * notification button. updateDashboardButtons reads ConnectionManager.status and connectionType to
 * choose an icon, a title, a subtitle, a text color and the header backgrounds, and it ends every
 * path by calling updateNotificationBadge. updateNotificationBadge opens a NotificationStore and
 * shows one of three icons: a plain bookmark when Play Services are missing, a layered icon with a
 * count badge when unread items exist, or an empty bookmark otherwise. The activity passed in must
 * contain the referenced views, and for the first method it must also be a Dashboard with a
 * popWindow.
 */
package com.solroza.almondplus.dashboard;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.notification.NotificationStore;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.UIModifiers.BadgeDrawable;

public class DashUtil extends Dashboard {

    /**
     * Static reference to the notification button, reassigned on each updateNotificationBadge
     * call; it keeps pointing at the view of the last activity passed in.
     */
    static ImageButton notificationButton;

    public static void updateDashboardButtons(Activity activity) {
        // Default subtitle. Only the connectionType 0 branches replace it, so the other branches
        // show the unreachable subtitle.
        int stringId2 = R.string.internet_unreachable_sub;

        Resources res = activity.getResources();

        ImageButton dashButton = (ImageButton) activity.findViewById(R.id.dash_up_button);
        // The cast throws ClassCastException unless the activity is a Dashboard; the title views
        // below are read from its popWindow.
        Dashboard dd = (Dashboard) activity;
        LinearLayout mainLayout = (LinearLayout) activity.findViewById(R.id.dash_header_rel_layout);
        LinearLayout layout_4 = (LinearLayout) activity.findViewById(R.id.layout_4);

        dashButton.setVisibility(View.VISIBLE);
        TextView topTitle = (TextView) dd.popWindow.findViewById(R.id.gcm_action);
        TextView subTitle = (TextView) dd.popWindow.findViewById(R.id.gcm_action_info);

        // Statuses 0, 4 and 6 get the red failure styling and 1 gets the connected styling; any
        // other value only resets the button icon and leaves the texts and backgrounds as they
        // were.
        switch (ConnectionManager.status) {
            case 0:
            case 4:
            case 6: {
                int drawableId, stringId;
                // Icons are 30 wide for connectionType 0 and 20 wide otherwise, and always 20
                // high.
                int scaledWidth = 30;

                // connectionType 0 shows the cloud icon with the local-failure texts; any other
                // type shows the disconnected icon with the internet-unreachable title.
                if (ConnectionManager.connectionType == 0) {
                    drawableId = R.drawable.cloud;
                    stringId = R.string.local_failed;
                    stringId2 = R.string.local_sub;
                } else {
                    drawableId = R.drawable.almond_disconnected_bg;
                    stringId = R.string.internet_unreachable;
                    scaledWidth = 20;
                }

                dashButton.setImageDrawable(
                        AppUtils.getScaledDrawable(drawableId, scaledWidth, 20, activity));
                dashButton.setColorFilter(
                        res.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                topTitle.setText(res.getString(stringId));
                subTitle.setText(res.getString(stringId2));
                topTitle.setTextColor(res.getColor(R.color.red_color));

                mainLayout.setBackgroundResource(R.drawable.headder_bg_red);
                layout_4.setBackgroundResource(R.drawable.header_cloud_icon_red_bg);
                break;
            }
            case 1: {
                int drawableId, stringId;
                int scaledWidth = 30;

                // connectionType 0 shows the local connection texts; any other type shows the
                // online icon and title, while the subtitle keeps the unreachable default.
                if (ConnectionManager.connectionType == 0) {
                    drawableId = R.drawable.local;
                    stringId = R.string.local_connection;
                    stringId2 = R.string.local_sub;
                } else {
                    drawableId = R.drawable.online;
                    stringId = R.string.online_connection;
                    scaledWidth = 20;
                }

                Drawable scaledDrawable = AppUtils
                        .getScaledDrawable(drawableId, scaledWidth, 20, activity);
                dashButton.setImageDrawable(scaledDrawable);

                dashButton.setColorFilter(
                        res.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                topTitle.setText(res.getString(stringId));
                subTitle.setText(res.getString(stringId2));
                topTitle.setTextColor(res.getColor(R.color.grey_dark));

                // Backgrounds are set only when the CloudCommandRouter list is null or empty;
                // otherwise they keep their earlier look, for example the red from a previous
                // failure.
                if (CloudCommandRouter.almondList == null || CloudCommandRouter.almondList.size() == 0) {
                    int drawableId2 = R.drawable.header_green;
                    // isSecurityAlmond is not defined here, so it comes from Dashboard. When it is
                    // true, both backgrounds are tinted with top_top_button instead of using the
                    // green drawables.
                    if (isSecurityAlmond()) {
                        drawableId2 = R.drawable.headder_security_bg;
                    }
                    layout_4.setBackgroundResource(drawableId2);
                    if (isSecurityAlmond()) {
                        layout_4.getBackground().setColorFilter(res.getColor(R.color.top_top_button), PorterDuff.Mode.SRC_ATOP);
                        mainLayout.setBackgroundColor(activity.getResources().getColor(R.color.top_top_button));
                    } else
                        mainLayout.setBackgroundResource(R.drawable.headder_bg_green);
                }
                break;
            }
            // Any other status only resets the icon to the local drawable at 30 by 20, tinted
            // white.
            default:
                dashButton.setImageDrawable(
                        AppUtils.getScaledDrawable(R.drawable.local, 30, 20, activity));
                dashButton.setColorFilter(
                        res.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        updateNotificationBadge(activity);
    }

    public static void updateNotificationBadge(Activity activity) {
        // Opens a fresh NotificationStore on each call before the unread entries are counted.
        NotificationStore store = new NotificationStore(activity);
        store.openDatabase();
        notificationButton = (ImageButton) activity.findViewById(R.id.noti_button);

        // Without Play Services the unselected bookmark is shown and the unread count is not read.
        if(!AppUtils.isPlayServicesAvailable(activity)){
            Drawable icon = AppUtils.getScaledDrawable(R.drawable.new_unselect_bookmark, 20, 20, activity);
            notificationButton.setImageDrawable(icon);
        }else if (store.countUnread() > 0) {
            // The layered icon must have ic_icon and ic_badge layers. mutate keeps the changes on
            // this drawable from affecting other users of the same resource.
            LayerDrawable icon = (LayerDrawable) activity.getResources().getDrawable(R.drawable.ic_menu_notifications);

            Bitmap bitmap = ((BitmapDrawable) icon.findDrawableByLayerId(R.id.ic_icon)).getBitmap();
            new BitmapDrawable(activity.getResources(), Bitmap.createScaledBitmap(bitmap, 25, 25, true));

            Drawable drawableNotify = AppUtils.getScaledDrawable(R.drawable.filled_bookmark, 20, 20, activity);
            icon.mutate();
            icon.setDrawableByLayerId(R.id.ic_icon, drawableNotify);
            icon.setColorFilter(activity.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            // Update LayerDrawable's Badge Drawable

            int count = store.countUnread();
            // An existing BadgeDrawable in the ic_badge layer is reused; otherwise a new one is
            // created. It then receives the count read just above.
            Drawable badgeDrawable = icon.findDrawableByLayerId(R.id.ic_badge);
            BadgeDrawable badge;
            if (badgeDrawable != null && badgeDrawable instanceof BadgeDrawable) {
                badge = (BadgeDrawable) badgeDrawable;
            } else {
                badge = new BadgeDrawable(activity);
            }
            badge.setCount(count);
            icon.mutate();
            // setDrawableByLayerId returns false when no layer has the ic_badge id; the result is
            // only logged.
            boolean returnStatus = icon.setDrawableByLayerId(R.id.ic_badge, badge);
            Logger.d("setBadgeCount", "" + returnStatus);

            notificationButton.setImageDrawable(icon);
        } else {
            // With no unread items the outline bookmark is shown at 22 by 22, tinted white.
            Drawable icon = AppUtils.getScaledDrawable(R.drawable.unfill_bookmark, 22, 22, activity);
            notificationButton.setImageDrawable(icon);
            notificationButton.setColorFilter(activity.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
    }
}
