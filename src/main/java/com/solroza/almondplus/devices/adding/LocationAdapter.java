/*
 * Adapter that draws each location string as an inclusion_list_item row. It marks the row equal to
 * the current command's location with a green tick and a darker text colour. The location is read
 * from the owning DeviceSetupFragment2 on every getView, so a new choice shows once setupList
 * rebuilds the list.
 */
package com.solroza.almondplus.devices.adding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;

import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes", "unused"})
public final class LocationAdapter extends ArrayAdapter {

    final DeviceSetupFragment2 fragment;
    Context context;
    private final List locations;

    public LocationAdapter(DeviceSetupFragment2 deviceSetupFragment, Context context, List locations) {

        super(context, R.layout.inclusion_list_item, locations);

        fragment = deviceSetupFragment;

        this.context = context;

        this.locations = locations;

    }

    // Inflates a new row for every position instead of reusing one, so a row never keeps a tick
    // from an earlier position.
    @SuppressLint("NewApi")
    public final View getView(int i, View view, ViewGroup viewgroup) {

        LayoutInflater layoutinflater = ((Activity) getContext()).getLayoutInflater();

        view = layoutinflater.inflate(R.layout.inclusion_list_item, null);

        NKTextView locationsNKTextView = (NKTextView) view.findViewById(R.id.text1);

        DisplayMetrics displaymetrics = new DisplayMetrics();

        fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        String locationName = (String) getItem(i);

        locationsNKTextView.setText(locationName);

        locationsNKTextView.setVisibility(View.VISIBLE);

        // Exact, case-sensitive comparison; when the command has no location, equals returns false
        // and no row is ticked.
        if (locationName.equals(fragment.command.getLocation())) {


            DeviceSetupFragment2 deviceSetupFragment = fragment;
            ImageView imageView = (ImageView) view.findViewById(R.id.nextIcon);
            imageView.setImageDrawable(ContextCompat.getDrawable(deviceSetupFragment.getActivity(), R.drawable.tick));
            imageView.setColorFilter(ContextCompat.getColor(deviceSetupFragment.context, R.color.dark_green));
            imageView.setVisibility(View.VISIBLE);

            locationsNKTextView.setTextColor(context.getResources().getColor(R.color.almost_black_trans));
        }
        return view;
    }
}
