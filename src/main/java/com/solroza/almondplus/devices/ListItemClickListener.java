/*
 * Handles a tap in the argument list built by buildArguments: it takes the tapped ValueOption's
 * key and, when that key differs from the row's current key ignoring case, sends it through
 * sendValueRequest and shows the upload progress dialog.
 */
package com.solroza.almondplus.devices;

import android.view.View;
import android.widget.AdapterView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.util.StringUtils;

import java.util.List;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
    ListItemClickListener(DeviceEditFragment deviceeditfragment, List list, ElementRow elementRow) {
        this.fragment = deviceeditfragment;
        this.items = list;
        this.deviceItem = elementRow;

    }

    public void onItemClick(AdapterView adapterview, View view, int index, long l) {
        ValueOption valItem = (ValueOption) this.items.get(index);
        String mode = valItem.key;
        // Tapping the value already set sends nothing and shows no dialog.
        if (!StringUtils.equalsIgnoreCaseNullSafe(valItem.key, this.deviceItem.value.key)) {
            this.fragment.sendValueRequest(this.deviceItem, mode, null, null, false);
            AlmondPlusActivity.showProgressDialog(this.fragment.getString(R.string.loader_wifi_upload_command_message), null, 0);
        }
    }

    private final DeviceEditFragment fragment;
    private final List items;
    private final ElementRow deviceItem;
}
