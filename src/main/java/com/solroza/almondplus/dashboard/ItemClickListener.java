/*
 * Handles a click on one almond row built by ItemViewFactory. It walks the row's child layouts to
 * find the name text and the arrow image. For an unchecked row it records the chosen almond in
 * Dashboard's static fields, then closes whichever popup shows the list.
 */
package com.solroza.almondplus.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;

final class ItemClickListener implements View.OnClickListener {
    final ItemViewFactory factory;

    ItemClickListener(ItemViewFactory factory) {
        this.factory = factory;
    }

    @Override
    public final void onClick(View v) {
        // The tag is the row index that ItemViewFactory set on the row.
        Integer position = (Integer) v.getTag();
        LinearLayout layer2 = (LinearLayout) v;
        // Row layout: child 1 holds the name text, child 2 holds the selection arrow.
        LinearLayout ll = (LinearLayout) layer2.getChildAt(0);
        LinearLayout name = (LinearLayout) ll.getChildAt(2);
        LinearLayout lll = (LinearLayout) ll.getChildAt(1);
        TextView txt = (TextView) lll.getChildAt(0);
        lll.getChildAt(1);
        final ImageView iv = (ImageView) name.getChildAt(0);

        // Only a row whose arrow tag reads unchecked is acted on; a row tagged checked ignores the
        // click.
        if (iv.getTag().toString().equals("unchecked")) {
            iv.setTag("checked");
            // Name, refresh flag and index are all written before the popup is dismissed, so
            // SelectionDismissListener can read pendingRefresh and the new index when a popup
            // closes.
            Dashboard.currentAlmond = txt.getText().toString();
            Dashboard.pendingRefresh = true;
            Dashboard.selectedAlmondIndex = position;
            // In popup mode the factory's context is cast to Dashboard to reach its popup window.
            // Otherwise the AlmondPlusActivity popup is closed if it exists.
            if (factory.popupMode) {
                Dashboard.requestInFlight = false;

                ((Dashboard) factory.context).pwindo.dismiss();
            } else {
                if (AlmondPlusActivity.popupWindow != null) {
                    AlmondPlusActivity.popupWindow.dismiss();
                }
            }
        }
    }
}
