/*
 * Adapts a mixed list of heading rows and device or client rows into one list view, reusing row
 * views through a view holder. getView branches on the row's state value: headings get styled
 * title text and, depending on the name, location filter buttons, client group buttons or a
 * restore row, while line items are bound into a DeviceHeaderComponent. Much of the shared state
 * is static: CurrentAlmond holds the device, client and filter data, and
 * ConnectionManager.connectionType decides which sections appear. Location and client filter
 * buttons are rebuilt on every heading bind, and binding location buttons can reset
 * CurrentAlmond.deviceFilter. The static helpers derive each line item's status label, icon,
 * button visibility and colour from the device's values.
 */
package com.solroza.almondplus.devices;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.customObjects.callbacks.DeviceUpdateListener;
import com.solroza.almondplus.customObjects.customizedUIComponents.DeviceHeaderComponent;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.ElementRecord;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.util.UIModifiers.CustomTypefaceSpan;
import com.solroza.almondplus.util.UIModifiers.SortComparator;
import com.solroza.almondplus.userdetail.UserDetailComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import static com.solroza.almondplus.util.ParseUtils.truncate;

            /**
             * Each row is rebuilt from scratch in getView because views are recycled: every
             * section a row type does not use is hidden explicitly. The constructor is
             * package-private and takes a SensorFragment, which is kept as the host.
             */
            public final class NetworkAdapter extends ArrayAdapter {


                /**
                 * Holds the same list reference that is passed to the ArrayAdapter constructor;
                 * rows are read back through getItem(position).
                 */
                public List items = null;
                /**
                 * Reassigned on every getView call to the holder of the row being bound; getView
                 * copies it into a local right away, so later code works on that row only.
                 */
                private DeviceViewHolder holder;
                Context context;
                /**
                 * Hue, saturation and value triple, read once in the constructor from loadBaseHsv.
                 * A later change to CurrentAlmond.slot does not affect an adapter that already
                 * exists.
                 */
                private float[] baseHsv = null;
                private static float[] hsvBuffer = new float[]{0f, 0f, 0f};
                /**
                 * One callback instance shared by every device row's bindDevice call; client rows
                 * pass null in its place.
                 */
                private final DeviceUpdateListener clickListener = new DeviceSyncCallback
                    (this);
                /**
                 * Same layout resource that the constructor passes to the superclass, so new rows
                 * match what the adapter declares.
                 */
                private int layoutResId = R.layout.custom_generic_list_row;
                final BaseFragment host;
    /**
     * Static, so one reference is shared by every adapter instance; cancelToast hands it to
     * AppUtils.cancelToast.
     */
    public static Toast toast;

    public static void cancelToast() {
        AppUtils.cancelToast(toast);
    }

                /**
                 * The context must be an Activity, because getView and populateLocationButtons
                 * cast it to get a LayoutInflater.
                 */
                NetworkAdapter(Context context, ArrayList
                                                    items,
                               SensorFragment fragment) {
                    super(context, R.layout.custom_generic_list_row, items);
                    this.context = context;
                    this.items = items;
                    this.baseHsv = loadBaseHsv();
                    this.host = fragment;
                }

                /**
                 * Builds a per-row detail callback that carries the row position and the row
                 * colour (element.extraA), so the callback can tell which row fired and what
                 * colour it was painted.
                 */
                private CommandListener createListener(final int index, final
                int baseColor) {
                    return new DeviceDetailCallback(this, index, baseColor);
                }

                /**
                 * On a first inflate, every child view is looked up once and stored in a holder
                 * set as the view's tag. A recycled view gets its holder back from the tag, so the
                 * lookups run only once per row view.
                 */
                @Override
                public final View getView(int position, View convertView,
                                          ViewGroup parent) {
                    final DeviceNode node;
                    if (convertView == null) {
                        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                        convertView = inflater.inflate(layoutResId,
                            parent,
                            false);

                        holder = new DeviceViewHolder();
                        holder.itemRow = convertView.findViewById(R.id.ucrm_main);
                        holder.headerLayout = (LinearLayout) convertView
                                .findViewById(R.id.ucrm_heading_layout);
                        holder.smartLayout = (LinearLayout) convertView.findViewById(R.id.ucrm_smart_user);
                        holder.networkLayout = (LinearLayout) convertView.findViewById(R.id.ucrm_clients);
                        holder.headerComponent = (DeviceHeaderComponent) convertView
                                .findViewById(R.id.ss_type_widget);
                        holder.actionButton = (ImageButton) convertView
                                .findViewById(R.id.primary_button);

                        holder.menuButton = (ImageButton) convertView
                                .findViewById(R.id.status_button);
                        holder.titleText = (TextView) convertView
                                .findViewById(R.id.heading_text);
                        holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.ss_status_back);
                        holder.locationBox = (LinearLayout) convertView.findViewById(R.id.ul_box);
                        holder.locationButtons = (LinearLayout) convertView.findViewById(R.id.ul_buttons);
                        holder.userDetailContainer = (LinearLayout) convertView.findViewById(R.id.ul_user_detail);

                        holder.clientButtons = (LinearLayout) convertView.findViewById(R.id.uc_tabs);
                        holder.activeClientRow = (LinearLayout) convertView.findViewById(R.id.uc_border);
                        holder.clientRow = (LinearLayout) convertView.findViewById(R.id.uc_box);
                        holder.smartIcon = (ImageView) convertView.findViewById(R.id.ucrm_smart_user_icon);
                        holder.networkIcon = (ImageView) convertView.findViewById(R.id.ucrm_clients_icon);
                        holder.restoreRow = (LinearLayout) convertView.findViewById(R.id.ucrm_restore);
                        convertView.setTag(holder);
                    } else {
                        holder = (DeviceViewHolder) convertView.getTag();
                    }
                    DeviceViewHolder h = holder;
        node = (DeviceNode) getItem(position);

        // Cleared on every bind because a recycled view may still show these sections from an
        // earlier heading; the heading branches show them again only where needed.
        h.locationBox.setVisibility(View.GONE);
        h.userDetailContainer.setVisibility(View.GONE);

                    if(node != null) {

                        // State 3 marks a heading; state 2 marks a client; any other state is
                        // treated as a device.
                        if (node.state == HEADER_LINE_ITEM) {

                            Logger.d("CustomGenericListViewAdapter", "Paint heading called.");
                            // Header items
                            h.itemRow.setVisibility(View.GONE);
                            h.headerLayout.setVisibility(View.VISIBLE);


                            TextView
                                    headingText = h.titleText;
                            String
                                    text = node.name;
                            Spannable
                                    spanText = null;
                            // The name is split on ':'. With two or more tokens, only the first
                            // two are joined without the colon; the first is sized 21dp and the
                            // second 15dp, so "Sensors:(4)" shows as "Sensors(4)" with "Sensors"
                            // larger. "a:b:c" shows as "ab". "Name:" splits into one token,
                            // because trailing empty strings are dropped, and gets the 18dp style.
                            // A null or empty name leaves spanText null, so the title is cleared.
                            if (text != null && text.length() > 0) {
                                String[] tokens = text.split(":");
                                int
                                        color = this.context.getResources().getColor(R.color
                                            .text_color_group_header);
                                if (tokens.length > 1) {
                                    spanText = new SpannableString(tokens[0] + tokens[1]);

                                    Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), "Avenir/AvenirLTStd-Light.otf");
                                    spanText.setSpan(new CustomTypefaceSpan("sans-serif", typeface), 0, tokens[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spanText.setSpan(new ForegroundColorSpan(color), 0, tokens[0].length(), 0);
                                    spanText.setSpan(new AbsoluteSizeSpan(21, true), 0, tokens[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spanText.setSpan(new AbsoluteSizeSpan(15, true), tokens[0].length(), tokens[0].length()+tokens[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spanText.setSpan(new CustomTypefaceSpan("sans-serif", typeface), tokens[0].length(), tokens[0].length() + tokens[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spanText.setSpan(new ForegroundColorSpan(color), tokens[0].length(), tokens[0].length() + tokens[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                } else {
                                    spanText = new SpannableString(tokens[0]);

                                    Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), "Avenir/AvenirLTStd-Light.otf");
                                    spanText.setSpan(new CustomTypefaceSpan("sans-serif", typeface), 0, tokens[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spanText.setSpan(new ForegroundColorSpan(color), 0, tokens[0].length(), 0);
                                    spanText.setSpan(new AbsoluteSizeSpan(18, true), 0, tokens[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                }
                            }
                            headingText.setText(spanText);
                            h.restoreRow.setVisibility(View.GONE);
                            // Headings whose name contains "Smart" show the smart section and then
                            // pick one of three layouts by comparing the exact name, ignoring
                            // case.
                            if (node.name != null && node.name.contains("Smart")) {
                                h.smartLayout.setVisibility(View.VISIBLE);
                                h.smartIcon.setVisibility(View.VISIBLE);
                                h.networkLayout.setVisibility(View.GONE);
                                h.restoreRow.setVisibility(View.GONE);
                                h.smartIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_user));
                                h.smartIcon.setColorFilter(context.getResources().getColor(R.color.all_allowed_all));

                                if (StringUtils.equalsIgnoreCaseNullSafe(node.name, context.getResources().getString(R.string.ucrm_locations))) {
                                    h.locationBox.setVisibility(View.GONE);
                                    h.smartIcon.setColorFilter(context.getResources().getColor(R.color.all_allowed_all));
                                } else if (StringUtils.equalsIgnoreCaseNullSafe(node.name, "Restore Smart Devices")) {
                                    h.headerLayout.setVisibility(View.GONE);
                                    h.smartIcon.setVisibility(View.GONE);
                                    if (StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondOwner, "restore")
                                            && ConnectionManager.connectionType == 0) {
                                        h.restoreRow.setVisibility(View.VISIBLE);
                                        if (CurrentAlmond.reloadPending) {
                                            h.restoreRow.findViewById(R.id.ucrm_r_loader).setVisibility(View.GONE);
                                            h.restoreRow.findViewById(R.id.ucrm_r_pending).setVisibility(View.VISIBLE);
                                        } else {
                                            h.restoreRow.findViewById(R.id.ucrm_r_pending).setVisibility(View.GONE);
                                            h.restoreRow.findViewById(R.id.ucrm_r_loader).setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        h.restoreRow.setVisibility(View.GONE);
                                    }
                                    // The click listener is attached whether or not the restore
                                    // row is visible, so it is ready when the row appears on a
                                    // later bind.
                                    View toggleButton = h.restoreRow.findViewById(R.id.ucrm_custom_toggle_button);
                                    toggleButton.setOnClickListener(new RefreshClickListener(this));
                                    h.smartIcon.setColorFilter(context.getResources().getColor(R.color.all_allowed_all));

                                } else {
                                    // Any other "Smart" heading gets the location filter buttons,
                                    // which may also reset CurrentAlmond.deviceFilter.
                                    populateLocationButtons(h);
                                }

                            } else if (node.name != null && node.name.contains("Network") &&
                                    CurrentAlmond.clientsById != null &&
                                    CurrentAlmond.clientsById.size() > 0) {
                                // Reached only when clientsById is non-empty; a "Network" heading
                                // with no clients falls through to the check for the placeholder
                                // names.
                                h.networkLayout.setVisibility(View.VISIBLE);
                                h.smartLayout.setVisibility(View.GONE);
                                h.restoreRow.setVisibility(View.GONE);
                                h.networkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.network));

                                // Reads the string pref "All" (default "All") and the int pref "0"
                                // (default 0). The icon gets all_allowed_all only while both still
                                // hold these defaults; any other value gives parent_color_scene.
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                                String pref_loc = prefs.getString("All", "All");
                                int pref_net = prefs.getInt(String.valueOf(0), 0);

                                if (StringUtils.equalsIgnoreCaseNullSafe(pref_loc, "All") && pref_net == 0) {
                                    h.networkIcon.setColorFilter(context.getResources().getColor(R.color.all_allowed_all));
                                } else {
                                    h.networkIcon.setColorFilter(context.getResources().getColor(R.color.parent_color_scene));
                                }

                                Logger.d("CustomGenericListViewAdapter", "came for painting header for clients and selected user name is " + CurrentAlmond.groupFilter);
                                h.userDetailContainer.setVisibility(View.VISIBLE);


                                // Builds the group buttons and the user detail view before
                                // visibility is chosen, so both exist whichever mode applies.
                                populateClientButtons(h);
                                // connectionType 1 shows only activeClientRow. Any other value
                                // hides it and shows the client row and its group buttons.
                                if (ConnectionManager.connectionType == 1) {
                                    h.activeClientRow.setVisibility(View.VISIBLE);
                                    h.clientRow.setVisibility(View.GONE);
                                    h.clientButtons.setVisibility(View.GONE);
                                } else {
                                    h.activeClientRow.setVisibility(View.GONE);
                                    h.clientRow.setVisibility(View.VISIBLE);
                                    h.clientButtons.setVisibility(View.VISIBLE);
                                }
                            } else if (StringUtils.equalsIgnoreCaseNullSafe(node.name, context.getResources().getString(R.string.ucr_no_sensor_connected)) ||
                                    StringUtils.equalsIgnoreCaseNullSafe(node.name, context.getResources().getString(R.string.ucr_no_client_connected))) {
                                // Placeholder headings for an empty sensor or client list hide the
                                // smart, restore and network sections and show only the title.
                                h.smartLayout.setVisibility(View.GONE);
                                h.restoreRow.setVisibility(View.GONE);
                                h.networkLayout.setVisibility(View.GONE);
                            }



                        } else {
                            // Line items
                            float
                                    value;
                            float[]
                                    newHsv;
                            int
                                    newColor;

                            // Shade the base color by the row's position in a cycle of six
                            value = baseHsv[2] * 100;
                            if (position % 6 < 3) {
                                value -= (position % 6) * 10;
                            } else {
                                value = value - 30 + ((position % 6) - 3) * 10;
                            }
                            value /= 100;

                            hsvBuffer[0] = baseHsv[0];
                            hsvBuffer[1] = baseHsv[1];
                            hsvBuffer[2] = value;
                            newHsv = hsvBuffer;

                            newColor = Color.HSVToColor(newHsv);

                            // A recycled view may have been a heading, so every heading-only
                            // section is hidden before the item row is shown.
                            h.headerLayout.setVisibility(View.GONE);
                            h.locationBox.setVisibility(View.GONE);
                            h.locationButtons.setVisibility(View.GONE);
                            h.userDetailContainer.setVisibility(View.GONE);
                            h.restoreRow.setVisibility(View.GONE);
                            h.clientButtons.setVisibility(View.GONE);


                            h.itemRow.setVisibility(View.VISIBLE);
                            // Both buttons start hidden; for device rows, bindDeviceState shows
                            // them again based on online and tripped state.
                            h.menuButton.setVisibility(View.GONE);
                            h.actionButton.setVisibility(View.GONE);

                            // Device rows
                            if (node.state != CLIENT_LINE_ITEM) {
                                DeviceState
                                        dev = (DeviceState) node;

                                ElementRecord
                                        element;

                    element = DeviceDisplayHelper.buildDisplayForDevice
                        (dev);

                    // When no display element can be built, the row skips all binding below.
                    if (element != null) {

                        // bindDeviceState sets element.extraA, which the next lines use both as
                        // the detail callback's colour and as the header background.
                        element = bindDeviceState(element, dev, position, context, h.actionButton, h.menuButton);

                        h.headerComponent.bindDevice(element, clickListener, createListener
                            (position, element.extraA), false, false);

                        h.headerComponent.setBackgroundColor(element.extraA);

                        if (dev != null && dev.enabled)
                            h.headerComponent.clear();

                        // Device rows always get the link icon turned off and the type icon hidden
                        // and not clickable; client rows share these views and set them in their
                        // own branch.
                        h.headerComponent.updateLinkIcon(context.getResources
                            (), false, "");
                        h.headerComponent.typeIcon.setVisibility(View.GONE);
                        h.headerComponent.typeLayout.setClickable(false);

                    }

                            } // Client rows
                            else if (node.state == CLIENT_LINE_ITEM) {

                                Context
                                        parentContext = context;

                                ClientInfo
                                        client = (ClientInfo) node;
                                ElementRecord
                                        element;
                                // Client rows are looked up by the client's id through the summary
                                // builder, not by the node itself.
                                element = DeviceDisplayHelper.buildSummaryForDevice
                                        (client.id);

                                if (element != null) {

                                    // pickGroupColor picks the colour from block and active state,
                                    // and bindGroupHeader stores it in element.extraA, which then
                                    // colours the status strip and the header background.
                                    element = bindGroupHeader(client, parentContext, h.headerComponent, element, position, pickGroupColor
                                        (client, parentContext.getResources()));

                                    if (h.statusLayout != null)
                                        h.statusLayout.setBackgroundColor(element.extraA);

                    // The fourth flag is true only when client.block equals 2.
                    h.headerComponent.bindDevice(element, null,
                            createListener(position, element.extraA), client.block == 2, false);
                    h.headerComponent.setBackgroundColor(element.extraA);

                    // The type icon is refreshed only when the current almond has an IoT plan and
                    // connectionType is 0. Its third argument is iotEnable when blocking is
                    // enabled and canBlock otherwise.
                    if (AlmondPlusSDK.hasIotPlan
                                            (CurrentAlmond.almondMac) && ConnectionManager.connectionType == 0) {
                                        h.headerComponent.updateTypeIcon(parentContext.getResources
                                                        (), client.blockEnabled,
                                                (client.blockEnabled ? client.iotEnable : client.canBlock), client
                                        );
                                    }
                                }
                            }
                        }

                    }




                    return convertView;
                }

                /**
                 * Compared against node.state in getView to tell headings, clients and devices
                 * apart.
                 */
                private static final int HEADER_LINE_ITEM = 3;
                private static final int CLIENT_LINE_ITEM = 2;
                /**
                 * Button order is the "All" label, then the sorted names of the cache groups, then
                 * "+" when the cache holds a non-empty "orphanClients" list. The "orphanClients"
                 * name itself is removed first, so it never shows as a button. ArrayList.remove
                 * drops only its first occurrence.
                 */
                private void populateClientButtons(DeviceViewHolder h) {

                    ArrayList <String> clients = new ArrayList<String>();
                    clients.add(context.getResources().getString(R.string.ucr_all));
                    clients.addAll(getClientNames());
                    clients.remove("orphanClients");
                    if (CurrentAlmond.cache != null && CurrentAlmond.cache.get("orphanClients") != null) {
                        ArrayList<ClientInfo> orphanClients = (ArrayList<ClientInfo>) CurrentAlmond.cache.get("orphanClients");
                        if (orphanClients.size() > 0) {
                            clients.add("+");
                        }
                    }

                    // Emptied before each build because a recycled heading keeps the buttons from
                    // its last bind.
                    h.clientButtons.removeAllViews();
                    for (int i = 0; i < clients.size(); i++) {
                        String client = clients.get(i);
                        if (!StringUtils.isBlank(client)) {
                            NKButton b = createButton(client, context);

                            // The selected button is the one whose raw name equals
                            // CurrentAlmond.groupFilter, ignoring case.
                            if (StringUtils.equalsIgnoreCaseNullSafe(client, CurrentAlmond.groupFilter)) {
                                b.setBackground(context.getResources().getDrawable(R.drawable.view_button_selected));
                                b.setTextColor(context.getResources().getColor(R.color.text_color_white));
                            }

                            b.setOnClickListener(new UserButtonClickListener(this, b));
                            h.clientButtons.addView(b);
                        }
                    }



                    // A specific group (not blank and not "All") replaces any old view tagged
                    // "UserDetail" with a new UserDetailComponent, so the container never holds
                    // more than one. Otherwise the old view is just removed.
                    if (!StringUtils.isBlank(CurrentAlmond.groupFilter) && !StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.groupFilter, "All")) {
                        View users = h.userDetailContainer.findViewWithTag("UserDetail");
                        if (users != null) {
                            h.userDetailContainer.removeView(users);
                        }
                        UserDialogCallback listener = new UserDialogCallback(this);

                        UserDetailComponent vmview = new UserDetailComponent(context, true, context.getResources().getColor(R.color.text_color_view_mode_title), CurrentAlmond.groupFilter, listener);
                        vmview.setTag("UserDetail");
                        h.userDetailContainer.addView(vmview);
                    } else {
                        View users = h.userDetailContainer.findViewWithTag("UserDetail");
                        if (users != null) {
                            h.userDetailContainer.removeView(users);
                        }
                    }
                }

                /**
                 * Button order is "All", the sorted locations, then "+". Each button is tagged
                 * with its raw name, which the selection lookup below relies on.
                 */
                private void populateLocationButtons(DeviceViewHolder h) {

                    h.locationBox.setVisibility(View.VISIBLE);
                    ArrayList<String> locs = new ArrayList<String>();
                    locs.add("All");
                    locs.addAll(getLocationNames(context, false));
                    locs.add("+");

                    h.locationButtons.removeAllViews();
                    for (int i = 0; i < locs.size(); i++) {
                        String loc = locs.get(i);
                        if (!StringUtils.isBlank(loc)) {
                            NKButton b = createButton(loc, context);
                            b.setOnClickListener(new TriggerButtonClickListener(this, b));
                            h.locationButtons.addView(b);

                        }
                    }

                    // Global side effect: a deviceFilter that is neither a current location nor
                    // "+" is reset to "All". The contains check is case-sensitive, so a filter
                    // "kitchen" is reset when the stored location is "Kitchen". "All" is not in
                    // the location list, so it is also rewritten to "All", which leaves it
                    // unchanged.
                    if (!getLocationNames(context, false).contains(CurrentAlmond.deviceFilter)
                            && !StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.deviceFilter, "+")) {
                        CurrentAlmond.deviceFilter = "All";
                    }

                    // findViewWithTag compares tags with equals, so the highlight needs the filter
                    // to match a button's raw name exactly.
                    NKButton selBtn = (NKButton) h.locationButtons.findViewWithTag(CurrentAlmond.deviceFilter);
                    if (selBtn != null) {
                        selBtn.setBackground(context.getResources().getDrawable(R.drawable.view_button_selected));
                        selBtn.setTextColor(context.getResources().getColor(R.color.text_color_white));
                    }
                    h.locationButtons.setVisibility(View.VISIBLE);


                    // The "+" filter shows a help tip in the location box. Any earlier tip is
                    // removed first, so only one is ever attached.
                    if (CurrentAlmond.deviceFilter.equalsIgnoreCase("+")) {
                        View tip = h.locationBox.findViewWithTag("LocationHelp");
                        if (tip != null) {
                            h.locationBox.removeView(tip);
                        }
                        // Inflated with no parent, then added to the location box by hand.
                        tip = ((Activity) context).getLayoutInflater().inflate(R.layout.custom_help_tips, null);
                        NKTextView tipText = (NKTextView) tip.findViewById(R.id.cht_line1);
                        tipText.setText(Html.fromHtml(context.getResources().getString(R.string.ucrm_location_help)));
                        tip.setTag("LocationHelp");
                        h.locationBox.addView(tip);
                    } else {
                        View tip = h.locationBox.findViewWithTag("LocationHelp");
                        if (tip != null) {
                            h.locationBox.removeView(tip);
                        }
                    }
                }

                /**
                 * Collects every non-blank cache key whose value is non-null and sorts the keys
                 * with SortComparator for the current locale. The list may include
                 * "orphanClients", which populateClientButtons strips. With no cache, the list is
                 * empty.
                 */
                private ArrayList getClientNames() {
                    ArrayList childrenName = new ArrayList();

                    if (CurrentAlmond.cache != null) {
                        Set<String> clients = CurrentAlmond.cache.keySet();
                        for (String group : clients) {
                            if (!StringUtils.isBlank(group) && CurrentAlmond.cache.get(group) != null)
                                childrenName.add(group);
                        }
                                                    Collections.sort(childrenName, new SortComparator(context.getResources().getConfiguration()
                            .locale, "String", this.context));
                    }
                    return childrenName;
                }

                /**
                 * Returns the distinct, non-blank locations of entries in devicesById, sorted for
                 * the given locale. With version2 set, types 57 and 58 are skipped, and so are
                 * devices whose code 0 value is "0". Duplicates are detected case-sensitively. A
                 * null or empty map gives an empty list.
                 */
                public static ArrayList getLocationNames(Context ctx, boolean version2) {
                    ArrayList childrenName = new ArrayList();

                    if (CurrentAlmond.devicesById != null && CurrentAlmond.devicesById.size() > 0) {
                        // Walks the map by index with keyAt and get, and skips null entries and
                        // devices with a blank location.
                        for (int i = 0; i < CurrentAlmond.devicesById.size(); i++) {
                            int key = CurrentAlmond.devicesById.keyAt(i);
                            DeviceState dev = (DeviceState) CurrentAlmond.devicesById.get(key);
                            if (dev != null && !StringUtils.isBlank(dev.location)) {
                                if (!childrenName.contains(dev.location)) {
                                    if (!version2 || ((dev.type != 57) && (dev.type != 58))) {
                                        if (!version2 || !StringUtils.equalsIgnoreCaseNullSafe(DeviceDisplayHelper.getValueByCode(dev, 0), "0")) {
                                            childrenName.add(dev.location);
                                        }
                                    }

                                }
                            }
                        }

                        Collections.sort(childrenName, new SortComparator(ctx.getResources().getConfiguration()
                                .locale, "String", ctx));
                    }

                    return childrenName;
                }

                /**
                 * The label shown has pipes replaced by spaces and is truncated to 15, but the tag
                 * keeps the raw name, so tag lookups and click listeners see the unmodified name.
                 * setMargins takes pixels here: 10 left and right, 5 top and bottom.
                 */
                private static NKButton createButton(String buttonName, Context ctx) {

                    NKButton btn = new NKButton(ctx, null);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    param.setMargins(10, 5, 10, 5);
                    param.gravity = Gravity.CENTER;
                    btn.setLayoutParams(param);
                    btn.setText(truncate(ClientResponseProcessor.replacePipesWithSpaces(buttonName), 15));
                    btn.setBackground(ctx.getResources().getDrawable(R.drawable.view_button));
                    btn.setTextSize(17);
                    btn.setGravity(Gravity.CENTER);
                    btn.setTextColor(ctx.getResources().getColor(R.color.text_color_link));
                    btn.setFont("AvenirLTStd-Roman.otf");
                    btn.setTag(buttonName);
                    return btn;
                }





    /**
     * Mutates and returns the given element and sets the visibility of both buttons. Past the
     * sortPos checks, element.binding.value is assumed non-null, because the label and colour
     * steps use it without a check.
     */
    public static ElementRecord bindDeviceState(ElementRecord element, DeviceState dev, int i, Context ctx, ImageButton toggleButton, ImageButton statusButton) {
        // For sortPos 2, a value key of "0" gets the off icon, the "closed" label and toggle
        // value "100". Any other key gets toggle value "0".
        if (element.sortPos == 2 && element.binding.value != null) {
            if (element.binding.value.key.equalsIgnoreCase("0")) {
                element.binding.value.iconRes = R.drawable.icon_toggle_off;
                element.binding.value.appLabel = ctx.getResources().getString(R.string.closed);
                element.binding.value.toggleValue = "100";
            } else {
                element.binding.value.iconRes = R.drawable.icon_dimmer_toggle_on;
                element.binding.value.toggleValue = "0";
            }
        }

        // For sortPos 21, a label containing "0" anywhere, such as "0" or "10", gets toggle value
        // "65535"; any other label gets "0".
        if (element.sortPos == 21 && element.binding.value != null) {
            if (element.binding.value.appLabel.contains("0")) {
                element.binding.value.toggleValue = "65535";
            } else {
                element.binding.value.toggleValue = "0";
            }
        }

        if (element != null && element.sortPos == 65 && element.binding.value != null) {
            element.binding.value.iconRes = R.drawable.icon_tab_sensor;
        }

        // The element records the node's state as its index and the row position in extraB, so
        // callbacks can map it back to the row.
        element.index = dev.state;
        element.extraB = i;
        Drawable icon = null;
        // Types 57 and 58 get a status icon from NestStatusHelper; types 4, 56 and 43 have their
        // label rewritten by fillStatusText. Every other type leaves icon null.
        if (dev.type == 57 || dev.type == 58) {
            NestStatusHelper helper = new NestStatusHelper(ctx, dev, element.binding.value);
            icon = helper.icon;
        } else if (dev.type == 4 || dev.type == 56 || dev.type == 43) {
            fillStatusText(dev, element.binding.value, ctx);
        }
        int p, s;

        // A device with no states is forced offline and untripped, so both buttons end up hidden
        // unless a Nest icon was found.
        if (dev == null || dev.states == null) {
            dev.online = false;
            dev.tripped = false;
        }

        // The toggle button shows only for online devices; the status button shows when the device
        // is tripped or a Nest icon exists.
        p = (dev.online ? View.VISIBLE : View.GONE);
        s = (dev.tripped || icon != null ? View.VISIBLE : View.GONE);
        toggleButton.setVisibility(p);
        statusButton.setVisibility(s);

        if (icon != null)
            statusButton.setBackground(icon);

        // Low battery (minLevel 2) overrides every other colour: the label is cut to 8 and gets
        // the battery-low text appended after ", ". Otherwise the label is cut to 15 and coloured
        // below.
        if (dev.minLevel == 2) {
            element.extraA = ctx.getResources().getColor(R.color.battery_low);
            element.binding.value.appLabel = truncate(element.binding.value.appLabel, 8) + ", " + ctx.getResources().getString(R.string.battery_low);
        } else {

            element.binding.value.appLabel = truncate(element.binding.value.appLabel, 15);

            // A non-zero colorRes on the value is used directly, except for type 58, which always
            // goes through pickStateColor.
            if (element.binding.value.colorRes != 0
                    && (dev.type != 58)) {
                int colorID = element.binding.value.colorRes;
                element.extraA = ctx.getResources().getColor(colorID);
            }else {
                int colorID = pickStateColor(element.binding.value.appLabel, dev, dev.type);
                element.extraA = ctx.getResources().getColor(colorID);
            }
        }
        return element;
    }


    /**
     * Returns a colour resource id, starting from all_allowed_all. The state text is read only for
     * type 2, and the device values only for types 7, 62, 58 and 43.
     */
    public static int pickStateColor(String state, DeviceState dev, int type) {
        int colorResId = R.color.all_allowed_all;

        // This membership test runs first, so listed types, 56 among them, always get the inactive
        // colour and never reach the later branches.
        if (new ArrayList<Integer>(Arrays.asList(10, 20, 25, 27, 29, 46, 54, 56, 60)).contains(type)) {
            colorResId = R.color.status_inactive_state;
        } else if (type == 2) {
            // Type 2 counts as on for any label other than "OFF", ignoring case; "off" keeps the
            // default colour.
            if (!state.equalsIgnoreCase("OFF")) {
                colorResId = R.color.switch_on_color;
            }
        } else if (type == 7 || type == 62) {
            String check = DeviceDisplayHelper.getValueByCode(dev, 3);
            String check1 = DeviceDisplayHelper.getValueByCode(dev, 2);
            // Code 2 "Emergency_Heating" returns the alert colour at once. An empty code 3 is on
            // unless code 2 is "Off". A non-empty code 3 is on unless it is "Idle". A null code 3
            // also counts as on, because the Idle test needs a non-null value.
            if (check1 != null && check1.equalsIgnoreCase("Emergency_Heating")) {
                return R.color.status_alert;
            } else if (check != null && check.equals("")) {
                if (!(check1 != null && check1.equalsIgnoreCase("Off"))) {
                    colorResId = R.color.switch_on_color;
                }
            } else if (!(check != null && check.equalsIgnoreCase("Idle"))) {
                colorResId = R.color.switch_on_color;
            }
        } else if (type == 58) {
            String check = DeviceDisplayHelper.getValueByCode(dev, 3);
            String check1 = DeviceDisplayHelper.getValueByCode(dev, 4);
            String check2 = DeviceDisplayHelper.getValueByCode(dev, 2);
            // Type 58 is alerted unless codes 3 and 4 are both "ok", and also whenever code 2 is
            // "replace"; the second check can only raise the colour to alert.
            if (!(check != null && check1 != null && check.equalsIgnoreCase("ok") && check1.equalsIgnoreCase("ok"))) {
                colorResId = R.color.status_alert;
            }
            if (check2 != null) {
                if (check2.equalsIgnoreCase("replace")) {
                    colorResId = R.color.status_alert;
                }
            }
        } else if (type == 43) {
            String check = DeviceDisplayHelper.getValueByCode(dev, 1);
            String check1 = DeviceDisplayHelper.getValueByCode(dev, 2);
            // Type 43 keeps the default colour only when codes 1 and 2 are both "false"; a missing
            // value counts as on.
            if (!(check != null && check1 != null && check.equalsIgnoreCase("false") && check1.equalsIgnoreCase("false"))) {
                colorResId = R.color.switch_on_color;
            }
        } else if (type == 21) {
            // Type 21 is always the alert colour, and every type not named above is on.
            colorResId = R.color.status_alert;
        } else {
            colorResId = R.color.switch_on_color;
        }
        return colorResId;
    }


    /**
     * Writes a combined label into sec.appLabel, joined with " , ", and leaves other types
     * untouched. Each of the two values treats only "true", ignoring case, as open; anything else,
     * including null, gives the closed text.
     */
    public static void fillStatusText(DeviceState dev, ValueOption sec, Context context) {
        if (dev.type == 4) {
            String doorsOpen = "", alarmTamper = "";

            doorsOpen = DeviceDisplayHelper.getValueByCode(dev, 2);
            alarmTamper = DeviceDisplayHelper.getValueByCode(dev, 1);
            int doorsOpenRes = StringUtils.equalsIgnoreCaseNullSafe(doorsOpen, "true") ? R.string.open : R.string.closed;
            // Type 4's second part is the label built for code 18 from the tamper value, not the
            // open or closed text.
            ValueOption extra = DeviceDisplayHelper.buildValueFor(18, alarmTamper);
            sec.appLabel = context.getResources().getString(doorsOpenRes) + " , " + extra.appLabel;

        } else if (dev.type == 43) {
            String doorsOpen = "", alarmTamper = "";

            doorsOpen = DeviceDisplayHelper.getValueByCode(dev, 1);
            alarmTamper = DeviceDisplayHelper.getValueByCode(dev, 2);
            int doorsOpenRes = StringUtils.equalsIgnoreCaseNullSafe(doorsOpen, "true") ? R.string.open : R.string.closed;
            int alarmTamperRes = StringUtils.equalsIgnoreCaseNullSafe(alarmTamper, "true") ? R.string.open : R.string.closed;
            sec.appLabel = context.getResources().getString(doorsOpenRes) + " , " + context.getResources().getString(alarmTamperRes);

        } else if (dev.type == 56) {
            String leaf = "", temp = "";

            leaf = DeviceDisplayHelper.getValueByCode(dev, 3);
            temp = DeviceDisplayHelper.getValueByCode(dev, 2);

            // Type 56 joins the labels built for codes 80 and 34 from device codes 3 and 2.
            ValueOption leaftext = DeviceDisplayHelper.buildValueFor(80, leaf);
            ValueOption temptext = DeviceDisplayHelper.buildValueFor(34, temp);
            sec.appLabel = leaftext.appLabel + " , " + temptext.appLabel;
        }
    }
    /**
     * Sets the row position, colour and state on rec and returns the same object. A missing icon
     * (0) defaults to the right arrow, and value.extra is cleared every time.
     */
    public static ElementRecord bindGroupHeader(ClientInfo dev, Context ctx, DeviceHeaderComponent typeWidget, ElementRecord rec, int i, int mainColor) {

        rec.extraB = i;
        rec.extraA = mainColor;
        if (rec.binding.value.iconRes == 0) {
            rec.binding.value.iconRes = R.drawable.arrow_right;
        }

        rec.binding.value.extra = null;

        rec.index = dev.state;

        // Blocking takes priority: a client with block 1 shows the block link icon even when
        // wireless. "wireless" is matched ignoring case, and every other client gets the link icon
        // turned off.
        if (dev.block == 1 ) {
            typeWidget.updateLinkIcon(ctx.getResources(), true, "block");
        } else if (StringUtils.equalsIgnoreCaseNullSafe(dev.connection, "wireless")) {
            typeWidget.updateLinkIcon(ctx.getResources(), true, "wireless");
        } else {
            typeWidget.updateLinkIcon(ctx.getResources(), false, "");
        }
        return rec;
    }

    /**
     * Looks up the HSV triple for CurrentAlmond.slot in AppUtils.hsvColorByDeviceType and falls
     * back to hue 196, saturation 1, value 0.9 when none exists. The found array is returned
     * as-is, not copied here.
     */
    public static float[] loadBaseHsv() {
        float[] fallbackBaseHsv = {196f, 1f, 0.9f};

        float[] deviceBaseHsv = (float[]) AppUtils.hsvColorByDeviceType
                                                .get(CurrentAlmond.slot);

        if (deviceBaseHsv == null) {
            deviceBaseHsv = fallbackBaseHsv;
        }

        return deviceBaseHsv;
    }


    /**
     * Checks run in priority order: block 1 gives the inactive colour even for an active client,
     * then an active client gets the user colour, and everything else gets all_allowed_all.
     */
    public static int pickGroupColor(ClientInfo dev, Resources resources) {
        if(dev.block == 1){
            return resources.getColor(R.color.status_inactive_state);
        }
        if(dev.active){
            return resources.getColor(R.color.parent_color_user);
        }


        return resources.getColor(R.color.all_allowed_all);
    }


                }
