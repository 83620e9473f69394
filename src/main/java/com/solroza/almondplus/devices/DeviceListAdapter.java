/*
 * Binds each ValueOption in the list to a freshly inflated row with the icon for its key and its
 * app label. A badge is shown when the current Almond has an IoT plan and the key is one of the
 * cloud device types. The row whose key equals the type of the owner's device is highlighted with
 * a visible marker view, a background color and tinted text and icon. Every row is inflated anew,
 * so other rows keep the layout's defaults without any reset.
 */
package com.solroza.almondplus.devices;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.helpScreens.ScreenSlidePageFragment;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.DeviceIcons;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.util.Logger;

import java.util.Arrays;
import java.util.List;

public final class DeviceListAdapter extends ArrayAdapter {
    Context context;
    public List items = null;
    final DeviceEditFragment owner;

    public DeviceListAdapter(DeviceEditFragment owner, Context context, List items) {
        super(context, 2130903285, items);
        this.owner = owner;
        this.context = context;
        this.items = items;
    }

    @SuppressLint({"NewApi"})
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Logger.d("DeviceEditFragment", "in get view " + position);
        // Casting the context to Activity means the adapter needs an Activity context.
        LayoutInflater layoutInflater = ((Activity) this.context).getLayoutInflater();
        convertView = layoutInflater.inflate(2130903285, null);
        ValueOption value = (ValueOption) this.items.get(position);
        ImageView iconImageView = (ImageView) convertView.findViewById(2131690831);
        ImageView iotImage = (ImageView) convertView.findViewById(2131690830);
        // Both conditions must hold, and the key is matched with equals against the
        // cloudDeviceTypes entries.
        if (AlmondPlusSDK.hasIotPlan(CurrentAlmond.almondMac) && Arrays.asList(ClientResponseProcessor.cloudDeviceTypes).contains(value.key)) {
            iotImage.setVisibility(View.VISIBLE);
        } else {
            iotImage.setVisibility(View.INVISIBLE);
        }
        // The bitmap is decoded at a requested 40 by 40 size from the icon resource that
        // DeviceIcons picks for the key.
        iconImageView.setImageBitmap(ScreenSlidePageFragment.decodeSampledBitmap(this.context.getResources(), DeviceIcons.getDeviceIcon(value.key), 40, 40));
        NKTextView txtValue = (NKTextView) convertView.findViewById(2131690772);
        txtValue.setText(value.appLabel);
        // owner.device must be a ClientInfo here or the cast throws; its type is compared with
        // equals to the row's key.
        if (((ClientInfo) owner.device).type.equals(value.key)) {
            convertView.findViewById(2131690773).setVisibility(View.VISIBLE);
            ((RelativeLayout) convertView.findViewById(2131690829)).setBackgroundColor(this.context.getResources().getColor(2131558494));
            txtValue.setTextColor(this.context.getResources().getColor(2131558635));
            iconImageView.setColorFilter(ContextCompat.getColor(this.context, 2131558635));
        }
        return convertView;
    }
}
