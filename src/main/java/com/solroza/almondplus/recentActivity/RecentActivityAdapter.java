/*
 * Builds each row of the recent-activity filter list from a DeviceNode. Rows with the roles
 * "main", "sub" and "sub1" are headers that show an expand arrow turned according to the filter's
 * expand-state strings. Other rows show a device or client icon and name. Every row gets four
 * expand listeners on its icon, label and two layouts, plus two selection listeners on the toggle
 * icon and its surrounding layout. The toggle icon's tag carries the check state from
 * RecentActivityFilter.getCheckState, which the selection listeners read back, and every listener
 * acts on the shared filter and then calls refreshList.
 */
package com.solroza.almondplus.recentActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.devices.DeviceNode;
import com.solroza.almondplus.devices.adding.ItemViewHolder;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.DeviceInfo;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.helpScreens.ScreenSlidePageFragment;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.List;

public final class RecentActivityAdapter extends ArrayAdapter {
	Context context;
	List items;
	/**
	 * Passed to every listener this adapter creates; it supplies the resources, the expand-state
	 * strings and refreshList.
	 */
	final RecentActivityFilter filter;

	public RecentActivityAdapter(RecentActivityFilter activtiy,
			Context context, List items) {
		super(context, R.layout.accessory_item, items);

		filter = activtiy;
		this.context = context;
		this.items = items;
	}

	@SuppressLint("NewApi")
	@Override
	public final View getView(final int position, final View convertView,
			ViewGroup parent) {
		// The context must be an Activity for this cast to succeed. A new row is inflated on every
		// call and convertView is never reused, so each row's views and listeners are always bound
		// to the current item.
		final LayoutInflater inflater = ((Activity) getContext())
				.getLayoutInflater();
		final View rowView = inflater.inflate(
				R.layout.model_recentactivity_list_item, null);
		final ItemViewHolder viewHolder = new ItemViewHolder();
		viewHolder.layout = (LinearLayout) rowView
				.findViewById(R.id.accessory_item);
		viewHolder.layout.setBackgroundColor(this.filter.getResources()
				.getColor(R.color.ivory_bg));

		viewHolder.layout.setTag(position);
		rowView.setTag(viewHolder);

		final DeviceNode item = (DeviceNode) this.getItem(position);
		final ImageView icon = (ImageView) viewHolder.layout
				.findViewById(R.id.accessory_indicator_icon);
		final TextView nameText = (TextView) viewHolder.layout
				.findViewById(R.id.accessory_name_text);
		final LinearLayout rightLayout = (LinearLayout) viewHolder.layout
				.findViewById(R.id.right_indicator_layout);
		final LinearLayout valueLayout = (LinearLayout) viewHolder.layout
				.findViewById(R.id.accessory_indicator);
		final LinearLayout expandLayout = (LinearLayout) viewHolder.layout
				.findViewById(R.id.accessory_name);
		final LinearLayout typeLayout = (LinearLayout) viewHolder.layout
				.findViewById(R.id.accessory_icon_layout);
		final View rightArrow = viewHolder.layout
				.findViewById(R.id.right_arrow);
		rightArrow.setVisibility(View.GONE);
		icon.setVisibility(View.VISIBLE);

		String name;
		int imageId;
		// indentation is used as the label's text size (setTextSize(float) takes sp): 21 for
		// header rows and 17 for device and client rows. dpConversion is the row's left padding in
		// dp.
		int indentation = 21;
		int dpConversion = 0;

		// Any role other than main, sub or sub1 marks a leaf row. role must be non-null here
		// because equals is called on it directly. A state of 2 marks a client, and any other
		// state marks a device.
		if (!item.role.equals("main") && !item.role.equals("sub")
				&& (!StringUtils.equalsIgnoreCaseNullSafe(item.role, "sub1"))) {
			boolean isDevice = item.state != 2 ? true : false;
			if (isDevice) {
				final DeviceState deviceState = (DeviceState) item;
				if (deviceState == null) {
					return rowView;
				}
				name = deviceState.name;

				// The icon comes from the device type's entry in AlmondPlusSDK.devicesById, with a
				// generic sensor icon when the type has no entry.
				final DeviceInfo info = (DeviceInfo) AlmondPlusSDK.devicesById
						.get(deviceState.type);
				if (info != null) {
					imageId = info.iconRes;
				} else {
					imageId = R.drawable.ico_mob_generic_sensor;

				}
				indentation = 17;
				dpConversion = 30;

			} else {
				final ClientInfo client = (ClientInfo) item;
				if (client == null) {
					return rowView;
				}

				name = client.name;

				ValueOption opt = null;

				// A tag of zero or one characters is treated as missing and replaced by "other";
				// if buildValueFor still returns null, the generic client icon is used.
				if (client.tag != null && client.tag.length() > 1) {
					opt = DeviceDisplayHelper.buildValueFor(-12,
							client.tag);
				} else {
					opt = DeviceDisplayHelper.buildValueFor(-12,
							"other");
				}

				if (opt != null) {
					imageId = opt.iconRes;
				} else {
					imageId = R.drawable.ico_mob_client;

				}

				indentation = 17;
				dpConversion = 30;
			}
		} else {
			imageId = R.drawable.arrow_exp_rotate;
			name = item.name;

			// Example: a "sub" or "sub1" header gets 30 dp of left padding and 21 sp text, a
			// "main" header gets 0 dp and 21 sp, and a device or client row gets 30 dp and 17 sp.
			if (item.role.equals("sub") || item.role.equals("sub1")) {
				dpConversion = 30;
			} else {
				dpConversion = 0;
			}

		}

		int padding = (int) AppUtils.dpToPx(dpConversion, context);
		viewHolder.layout.setPadding(padding, 0, 0, 0);

		nameText.setText(ParseUtils.truncate(name, 18));
		nameText.setTextSize(indentation);
		nameText.setTextColor(this.filter.getResources().getColor(
				R.color.black_primary));

		// LayoutParams take raw pixels, so the icon is 50×50 pixels whatever the screen density.
		icon.setLayoutParams(new LinearLayout.LayoutParams(50, 50));
		icon.setImageDrawable(context.getResources().getDrawable(imageId));
		icon.setColorFilter(context.getResources().getColor(
				R.color.black_primary));

		// For header rows this replaces the image chosen earlier: names containing "Notifications"
		// get the notification icon, and the other headers get the arrow.
		if (StringUtils.equalsIgnoreCaseNullSafe(item.role, "main")
				|| StringUtils.equalsIgnoreCaseNullSafe(item.role, "sub")
				|| StringUtils.equalsIgnoreCaseNullSafe(item.role, "sub1")) {
			if (item.name.contains("Notifications")) {
				icon.setImageDrawable(this.filter.getResources().getDrawable(
						R.drawable.ico_mob_event_notifications));
			} else {
				// A "sub1" row matches neither branch below, so expandStatus is never set from the
				// filter and its arrow keeps rotation 0.
				String expandStatus = "";
				if (StringUtils.equalsIgnoreCaseNullSafe(item.role, "main")) {
					// Main rows named with "Recent" follow subExpandState, which the expand
					// listeners toggle. Other main rows follow mainExpandState, which those
					// listeners never change.
					if (item.name.contains("Recent")) {
						expandStatus = this.filter.subExpandState;

					} else {
						expandStatus = this.filter.mainExpandState;

					}

				} else if (StringUtils
						.equalsIgnoreCaseNullSafe(item.role, "sub")) {
					if (item.name.contains("Smart")) {
						expandStatus = this.filter.deviceExpandState;

					} else {
						expandStatus = this.filter.clientExpandState;

					}

				}
				// A value of "DontExpand" in any case turns the arrow by 270 degrees; every other
				// value, null included, leaves it at 0.
				if (StringUtils.equalsIgnoreCaseNullSafe(expandStatus,
						"DontExpand")) {
					icon.setImageDrawable(this.filter.getResources()
							.getDrawable(R.drawable.arrow_exp_rotate));
					icon.setRotation(270);
				} else {
					icon.setImageDrawable(this.filter.getResources()
							.getDrawable(R.drawable.arrow_exp_rotate));
					icon.setRotation(0);
				}

			}

			// These inner paddings are raw pixels: 30 for "sub1" headers, 60 for leaf rows, and
			// unchanged for "main" and "sub".
			if (StringUtils.equalsIgnoreCaseNullSafe(item.role, "sub1"))

				expandLayout.setPadding(30, 0, 0, 0);

		} else {
			expandLayout.setPadding(60, 0, 0, 0);
		}

		// All four expand listeners apply the same toggle rules, so tapping a header's icon,
		// label, right layout or value layout has the same effect.
		icon.setOnClickListener(new ExpandClickListener(this, item));
		nameText.setOnClickListener(new LabelClickListener(this, item));

		rightLayout.setOnClickListener(new LayoutClickListener(this, item));
		valueLayout.setOnClickListener(new SecondaryClickListener(this, item));

		final ImageView toggleIcon = (ImageView) viewHolder.layout
				.findViewById(R.id.accessory_indicator_toggle_icon);
		toggleIcon.setVisibility(View.VISIBLE);
		// Mode 1 selects the hide icon, mode 2 the show icon, and any other value keeps the
		// neutral toggle icon.
		final int mode = RecentActivityFilter.getCheckState(filter, item);

		int modeIconId = R.drawable.ico_mob_val_toggle;
		switch (mode) {
		case 1:
			modeIconId = R.drawable.ico_mob_val_hide;
			break;
		case 2:
			modeIconId = R.drawable.ico_mob_val_show;
			break;
		}

		// The mode is stored as a string tag so that IconClickListener and ToggleIconClickListener
		// can parse it back and pass the row's current state to updateSelection.
		toggleIcon.setTag(String.valueOf(mode));
		toggleIcon.setLayoutParams(new LinearLayout.LayoutParams(40, 40));
		// The bitmap is decoded at 40×40 to match the 40-pixel layout size set just above.
		toggleIcon.setImageBitmap(ScreenSlidePageFragment.decodeSampledBitmap(
				this.filter.getResources(), modeIconId, 40, 40));

		toggleIcon.setColorFilter(this.filter.getResources().getColor(
				R.color.black_primary));

		toggleIcon.setOnClickListener(new IconClickListener(this, toggleIcon,
				item));

		typeLayout.setOnClickListener(new ToggleIconClickListener(this,
				toggleIcon, item));
		return rowView;
	}

}
