/*
 * Adapter that renders each option string of DeviceSetupFragment as a genericlist_item row and
 * wires the row's selection controls back to that fragment. getView picks one of three row styles
 * from the fragment's state. Hue or Nest sensors with a hueOption set get plain icon rows. Hue or
 * Nest without one get a tappable header icon, highlighted when the row equals selectedOption. All
 * other sensors get a radio button. Either selection control sets selectedOption and calls
 * refreshAdapter through SelectItemClickListener or SelectCheckChangeListener, so the list redraws
 * with the new choice.
 */
package com.solroza.almondplus.devices.adding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class DeviceListAdapter extends ArrayAdapter {

    // Its sensorName, hueOption, selectedOption and secondaryButton decide how rows are drawn, and
    // the selection listeners write back through it.
    final DeviceSetupFragment parentFragment;
    Context context;
    // The same list given to ArrayAdapter; getView reads only its size, to find the last row.
    List items;

    public DeviceListAdapter(DeviceSetupFragment deviceSetupFragment, Context context, List items) {


        super(context, R.layout.genericlist_item, items);


        parentFragment = deviceSetupFragment;
        this.context = context;


        this.items = items;

    }

    // Inflates a new row on every call and overwrites the recycled view passed in, so no colour,
    // tint or check carries over from an earlier position.
    @SuppressLint("NewApi")
    public final View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater layoutInflater = ((Activity) getContext()).getLayoutInflater();

        view = layoutInflater.inflate(R.layout.genericlist_item, null);

        ItemViewHolder itemViewHolder = new ItemViewHolder();

        itemViewHolder.layout = (LinearLayout) view.findViewById(R.id.layout);

        // The position goes on the layout as a tag and the new holder on the row; a fresh holder
        // is built on each call.
        itemViewHolder.layout.setTag(Integer.valueOf(position));

        view.setTag(itemViewHolder);

        String optionName = (String) getItem(position);

        ImageView imageView = (ImageView) itemViewHolder.layout.findViewById(R.id.icon);

        TextView deviceTypeTextView = (TextView) itemViewHolder.layout.findViewById(R.id.devicetype);

        deviceTypeTextView.setText(optionName);

        ImageView headerIconImageView = (ImageView) itemViewHolder.layout.findViewById(R.id.headericon);

        RadioButton deviceSelector = (RadioButton) itemViewHolder.layout.findViewById(R.id.selector);

        // Hue matches any sensorName containing that text, but Nest only an exact match; both take
        // the hub-style branches below.
        if (parentFragment.sensorName.contains("Hue") || parentFragment.sensorName.equals("Nest")) {

            // With a non-blank hueOption the rows are display-only: no listener is attached, the
            // radio button is hidden but keeps its space, and the header icon is removed.
            if (!StringUtils.isBlank(parentFragment.hueOption)) {

                deviceSelector.setVisibility(View.INVISIBLE);

                headerIconImageView.setVisibility(View.GONE);

                deviceTypeTextView.setTextColor(parentFragment.getResources().getColor(R.color.almost_black));

                if (parentFragment.sensorName.contains("Hue")) {
                    imageView.setImageDrawable(parentFragment.getResources().getDrawable(R.drawable.lightbulb_active_white));
                } else {
                    // Nest rows take their icon from the number deviceTypes maps the option name
                    // to: 58 selects R.drawable.therm, any other value R.drawable.del_black.
                    if (((Integer) DeviceSetupFragment.deviceTypes.get(optionName)) == 58)
                        imageView.setImageDrawable(parentFragment.getResources().getDrawable(R.drawable.therm));
                    else
                        imageView.setImageDrawable(parentFragment.getResources().getDrawable(R.drawable.del_black));
                }
                imageView.setColorFilter(parentFragment.getResources().getColor(R.color.almost_black));

            } else {

                headerIconImageView.setVisibility(View.VISIBLE);

                deviceSelector.setVisibility(View.GONE);

                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.hub_rounded));

                // Rows other than selectedOption are drawn light grey with the reg1 header icon;
                // the selected row uses teal blue and reg2.
                if (!parentFragment.selectedOption.equals(optionName)) {
                    imageView.setColorFilter(parentFragment.getResources().getColor(R.color.light_grey));

                    headerIconImageView.setImageDrawable(parentFragment.getResources().getDrawable(R.drawable.reg1));

                    deviceTypeTextView.setTextColor(parentFragment.getResources().getColor(R.color.light_grey));

                    headerIconImageView.setColorFilter(parentFragment.getResources().getColor(R.color.light_grey));
                } else {

                    // Drawing the selected row also tints the fragment's secondaryButton teal
                    // blue; this adapter only applies that tint and never clears it.
                    parentFragment.secondaryButton.getBackground().setColorFilter(parentFragment.getResources().getColor(R.color.teal_blue), PorterDuff.Mode.MULTIPLY);

                    headerIconImageView.setImageDrawable(parentFragment.getResources().getDrawable(R.drawable.reg2));

                    deviceTypeTextView.setTextColor(parentFragment.getResources().getColor(R.color.teal_blue));

                    imageView.setColorFilter(parentFragment.getResources().getColor(R.color.teal_blue));
                    headerIconImageView.setColorFilter(parentFragment.getResources().getColor(R.color.teal_blue));
                }
                // Tapping the header icon makes this row's name the selection and redraws the
                // list.
                headerIconImageView.setOnClickListener(new SelectItemClickListener(this, optionName));
            }
        } else {
            // Default for names with no entry: get returns null, unboxing into int throws, and the
            // catch below leaves this value in place.
            int iconId = R.drawable.plugrounded;

            // Falls back to the default icon when the item has no mapped icon
            try {
                iconId = (Integer) AppUtils.deviceIconMap.get(optionName);
            } catch (Exception e) {

            }

            imageView.setImageDrawable(context.getResources().getDrawable(iconId));

            imageView.setColorFilter(parentFragment.getResources().getColor(R.color.almost_black));


            deviceSelector.setTag(optionName);

            // Matches ignoring case, unlike the exact equals in the hub branch; option "Door" is
            // checked when selectedOption is "door".
            deviceSelector.setChecked(StringUtils.equalsIgnoreCaseNullSafe(optionName, parentFragment.selectedOption));


            // The listener is attached after setChecked, so the initial state does not fire it;
            // any later change, even unchecking, selects this row and refreshes.
            deviceSelector.setOnCheckedChangeListener(new SelectCheckChangeListener(this, optionName));
        }
        // Only the last row hides its separator; with 3 items that is position 2.
        if (position == items.size() - 1) {

            itemViewHolder.layout.findViewById(R.id.seperator).setVisibility(View.GONE);

        }

        return view;
    }


}
