/*
 * Handles a tap in the option list built by showOptions. Element ids 129, 130 and 131 send the
 * tapped value directly from here. Any other id goes through DeviceEditFragment.selectOption,
 * unless the row is disabled or, for arm mode (-10), the mode check blocks it. In either path a
 * request is sent only when the chosen value differs from the row's current key, and a progress
 * dialog is then shown.
 */
package com.solroza.almondplus.devices;

import android.view.View;
import android.widget.AdapterView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.List;

final class CommandItemClickListener implements AdapterView.OnItemClickListener {
    CommandItemClickListener(DeviceEditFragment deviceeditfragment, ElementRow elementrow, List list) {
        this.fragment = deviceeditfragment;
        this.deviceItem = elementrow;
        this.items = list;
        
    }

    public void onItemClick(AdapterView adapterview, View v, int i, long l) {

        // Ids 129, 130 and 131 skip the disabled and restricted checks and take the else branch
        // below.
        if (this.deviceItem.element.elementId != 131 && this.deviceItem.element.elementId != 130
                && this.deviceItem.element.elementId != 129) {
            // A disabled row that is not -10 ends up in the final else and shows the
            // camera-verticals toast instead of selecting.
            if (!DeviceEditFragment.isItemDisabled(this.deviceItem, true) && this.deviceItem.element.elementId != -10) {
                DeviceEditFragment.selectOption(this.fragment, i, this.items, this.deviceItem);
            } else if (this.deviceItem.element.elementId == -10) {
                // Arm mode is selected only when isModeRestricted returns true; otherwise the
                // restricted-mode message is shown and nothing is sent.
                if (Dashboard.isModeRestricted()) {
                    DeviceEditFragment.selectOption(this.fragment, i, this.items, this.deviceItem);
                } else {
                    AppUtils.showToast(this.fragment.getResources().getString(R.string.global_mode_restricted_message), this.fragment.context);
                }
            } else
                AppUtils.showToast(this.fragment.getResources().getString(R.string.camera_verticals_editable_message), this.fragment.context);
        } else {
            ValueOption valItem = (ValueOption) this.items.get(i);
            String mode;
            // the resolution list shows labels, the request needs the mapped code
            if (this.deviceItem.element.elementId == 131) {
                mode = (String) this.fragment.resolutionMap.get(valItem.appLabel);
            } else {
                mode = valItem.appLabel;
            }
            // The comparison ignores case and nulls, so tapping the value already set (for example
            // key "2" against mode "2") sends no request and shows no dialog.
            if (!StringUtils.equalsIgnoreCaseNullSafe(this.deviceItem.value.key, mode)) {
                this.fragment.sendValueRequest(this.deviceItem, mode, null, null, false);
                AlmondPlusActivity.showProgressDialog("Saving " + this.deviceItem.element.name, null, 0);
            }
        }
    }

    private final DeviceEditFragment fragment;
    private final ElementRow deviceItem;
    private final List items;
}
