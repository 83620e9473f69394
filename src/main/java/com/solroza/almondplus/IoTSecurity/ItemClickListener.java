/*
 * Opens IOTDetailPage for a tapped row of the results list. Placeholder section headers, fallback
 * entries and entries without a device are ignored. Any other ScanDevice is put in the intent
 * under "ResultsObject", the key IOTDetailPage reads with getSerializableExtra.
 */
package com.solroza.almondplus.IoTSecurity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solroza.almondplus.iotscan.ScanDevice;

final class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final IOTDescriptionPage page;

    ItemClickListener(IOTDescriptionPage iotdescriptionpage) {
        page = iotdescriptionpage;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ScanDevice listObject = (ScanDevice) page.resultsList.getItemAtPosition(position);
        if (listObject.placeholder || listObject.fallback || listObject.device == null) {
            return;
        }
        Intent intent = new Intent(page.context, IOTDetailPage.class);
        intent.putExtra("ResultsObject", listObject);
        page.startActivity(intent);
    }
}
