/*
 * Reacts to the vendor selection of a spinner on the CameraDetails screen: it stores the chosen
 * item in owner.vendor[0], logs it and asks the owner to reload the models for that vendor from
 * vendorJSON.
 */
package com.solroza.almondplus.devices;

import android.view.View;
import android.widget.AdapterView;

import com.solroza.almondplus.util.Logger;

import org.json.JSONObject;

final class VendorSelectListener implements AdapterView.OnItemSelectedListener {
    final CameraDetails owner;
    final JSONObject vendorJSON;

    VendorSelectListener(CameraDetails owner, JSONObject vendorJSON) {
        this.owner = owner;
        this.vendorJSON = vendorJSON;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
        owner.vendor[0] = (String) parent.getItemAtPosition(i);
        Logger.e("checkIPCam", "vendor 1: " + owner.vendor[0]);
        owner.loadModels(owner.vendor, vendorJSON);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With no selection the first item is used, so the model list still follows a vendor.
        owner.vendor[0] = (String) parent.getItemAtPosition(0);
        Logger.e("checkIPCam", "vendor 2: " + owner.vendor[0]);
        owner.loadModels(owner.vendor, vendorJSON);
    }
}
