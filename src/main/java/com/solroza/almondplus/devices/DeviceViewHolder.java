/*
 * Plain holder of references to the child views of one device list row, filled and read by the
 * code that builds those rows. It has no methods, so which fields are set depends entirely on that
 * code.
 */
package com.solroza.almondplus.devices;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroza.almondplus.customObjects.customizedUIComponents.DeviceHeaderComponent;

public final class DeviceViewHolder {
    public LinearLayout buttonLayout;
    public ImageButton actionButton;
    public LinearLayout iconLayout;
    public ImageView iconImage;
    public View divider;
    public ImageButton menuButton;
    public LinearLayout contentLayout;
    public LinearLayout height82;
    public LinearLayout height16;
    public LinearLayout textLayout;
    public ImageView arrowImage;
    public TextView titleText;
    public LinearLayout height50;
    public LinearLayout headerLayout;
    public LinearLayout statusLayout;
    public LinearLayout footerLayout;
    public LinearLayout rightLayout;
    /**
     * Like every field here, this is null until the row-building code assigns it, and reading an
     * unassigned field gives null rather than a view.
     */
    public DeviceHeaderComponent headerComponent;
    public View itemRow;
    public LinearLayout smartLayout;
    public LinearLayout networkLayout;
    public LinearLayout locationBox;
    public LinearLayout locationButtons;
    public LinearLayout userDetailContainer;
    public LinearLayout clientButtons;
    public LinearLayout activeClientRow;
    public LinearLayout clientRow;
    public ImageView smartIcon;
    public ImageView networkIcon;
    public LinearLayout restoreRow;
}
