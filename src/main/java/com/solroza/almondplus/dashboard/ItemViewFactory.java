/*
 * Builds one row view for the almond selection list from the dashboard_almond_list layout and
 * marks whether that almond is the current choice. Each call stores the context and mode on the
 * factory. The attached ItemClickListener reads those values on click, so a shared factory keeps
 * the values from its latest call.
 */
package com.solroza.almondplus.dashboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.AppUtils;

public final class ItemViewFactory {
    Context context;
    boolean popupMode;

    public final View createView(int index, Context context, String[] almondList, String[] type, boolean modeSelect) {

        this.context = context;
        this.popupMode = modeSelect;

        // The context must be an Activity, as this cast requires. In popup mode ItemClickListener
        // further casts it to Dashboard.
        LayoutInflater li = ((Activity) context).getLayoutInflater();
        View layout = li.inflate(R.layout.dashboard_almond_list, null, true);
        layout.setId(index);
        ImageView select_almond_icon = (ImageView) layout.findViewById(R.id.almond_icon);
        ImageView arrow = (ImageView) layout.findViewById(R.id.arrow);
        TextView name = (TextView) layout.findViewById(R.id.textView5);
        // With no selected index (-1), the row gets no click listener or tag and shows the first
        // almond's name, whatever index is passed.
        if (Dashboard.selectedAlmondIndex != -1) {
            layout.setOnClickListener(new ItemClickListener(this));

            layout.setClickable(true);

            // type and almondList are read at the same index, so both must hold at least index+1
            // entries. A MASTER row counts as chosen when its index equals selectedAlmondIndex.
            // Any other row counts as chosen when its name equals currentAlmond, for example index
            // 2 with currentAlmond equal to almondList[2].
            if (type[index].equals("MASTER")) {
                select_almond_icon.setImageDrawable(AppUtils.getScaledDrawable(R.drawable.checked, 35, 35, context));
                select_almond_icon.setColorFilter(context.getResources().getColor(R.color.dash_logo), PorterDuff.Mode.SRC_ATOP);
                name.setText(almondList[index]);

                if (index == Dashboard.selectedAlmondIndex) {
                    Dashboard.selectedAlmondIndex = index;
                    arrow.setImageDrawable(AppUtils.getScaledDrawable(R.drawable.selected_arrow, 25, 25, context));
                    arrow.setTag("checked");
                } else {
                    arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.spinner_unselect));
                }
            } else {
                name.setText(almondList[index]);
                if (Dashboard.currentAlmond.equals(almondList[index])) {
                    arrow.setBackgroundResource(R.drawable.selected_arrow);
                    arrow.setColorFilter(context.getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
                    arrow.setTag("checked");
                } else {
                    arrow.setBackgroundResource(R.drawable.spinner_unselect);
                    arrow.setColorFilter(context.getResources().getColor(R.color.dash_text), PorterDuff.Mode.SRC_ATOP);
                }
            }
            // ItemClickListener reads this index tag back as an Integer position.
            layout.setTag(index);
        } else {
            name.setText(almondList[0]);

        }

        return layout;
    }
}
