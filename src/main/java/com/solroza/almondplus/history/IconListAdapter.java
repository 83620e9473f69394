/*
 * Builds rows for a list of options in the history search fragment. Each row shows the option text
 * and an icon chosen by the view type. epoch uses one tinted device icon. ratings looks the text
 * up in the time-range icon map, then the device alert map, and otherwise uses a red-tinted icon.
 * bandwidth looks the text up in the device type label map and also shows a line under the
 * selected option. The adapter writes into the owner's resultCount: 0 when built, then a row's
 * measured height on each getView.
 */
package com.solroza.almondplus.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.List;

/**
 * Adapter that shows a label with an icon for each option of a history search filter
 **/
public final class IconListAdapter extends ArrayAdapter {
    final HistorySearchFragment owner;
    /**
     * The same list given to ArrayAdapter; getItem reads entries through the superclass.
     */
    public List items =null;
    Context context =null;
    /**
     * Used only in bandwidth mode, where the row whose text equals it, ignoring case, shows the
     * line image.
     */
    String selectedItem = null;

    /**
     * Compared ignoring case with epoch, ratings and bandwidth; any other value leaves the icon as
     * the layout sets it.
     */
    String viewType;


    /**
     * Sets the context, the data source and the kind of icons to show
     **/
    @SuppressWarnings("unchecked")
    public IconListAdapter(HistorySearchFragment fragment, Context context, List items, String selectedItem,String typeOfViewNeeded)
    {
        super(context, R.layout.sensor_icon_row, items);
        owner = fragment;

        this.context = context;
        this.items   = items;
        owner.resultCount = 0;

        this.viewType = typeOfViewNeeded;
        this.selectedItem = selectedItem;
    }

    /**
     * Over-ridden method which will be called for every row from the adapter
     **/
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // context must be an Activity, because its inflater is taken by cast. The passed
        // convertView is not reused; a new row is inflated for every position.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        convertView=inflater.inflate(R.layout.custom_icon_row, null);

        ItemViewHolder holder = new ItemViewHolder();
        holder.layout = (LinearLayout) convertView.findViewById(R.id.deviceIconLayout);
        // The row's position is stored as the layout's tag.
        holder.layout.setTag(Integer.valueOf(position));

        convertView.setTag(holder);

        // Items are read as Strings, so a non-String entry throws ClassCastException.
        String listItemText = (String) getItem(position);

        NKTextView picktext=(NKTextView)holder.layout.findViewById(R.id.tvDescription_unread_sensor);
        picktext.setText(listItemText);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // These margins, like the 60 by 60 icon size and its margins below, are raw pixel values.
        params.setMargins(15, 0, 12, 0);
        picktext.setLayoutParams(params);
        picktext.setTextColor(context.getResources().getColor(R.color.dev_button_text_font));

        ImageView imgView=(ImageView)holder.layout.findViewById(R.id.IvIcon_image_view);
        ImageView imgLine_unreadsensor=(ImageView)holder.layout.findViewById(R.id.img_line_unread_sensors);
        if(viewType.equalsIgnoreCase("bandwidth") && StringUtils.equalsIgnoreCaseNullSafe(selectedItem, listItemText))
            imgLine_unreadsensor.setVisibility(View.VISIBLE);
        else
            imgLine_unreadsensor.setVisibility(View.GONE);

        if(viewType.equalsIgnoreCase("epoch")){
            imgView.setImageDrawable(context.getResources().getDrawable(R.drawable.device_icon_25));
            imgView.setColorFilter(context.getResources().getColor(R.color.menu_icon));
        }else if(viewType.equalsIgnoreCase("ratings")){

            if(AppUtils.timeRangeIcons.get(listItemText)!=null){
                imgView.setImageDrawable(context.getResources().getDrawable((Integer) AppUtils.timeRangeIcons.get(listItemText)));
            }else if(AppUtils.deviceAlertMap.get(listItemText)!=null){
                imgView.setImageDrawable(context.getResources().getDrawable((Integer) AppUtils.deviceAlertMap.get(listItemText)));
            }else{
                imgView.setImageDrawable(context.getResources().getDrawable(R.drawable.device_icon_6));
                imgView.setColorFilter(context.getResources().getColor(R.color.red_text));
            }
        }else if(viewType.equalsIgnoreCase("bandwidth")){
            // In bandwidth mode every item text needs an entry in deviceTypeLabelMap; a missing
            // key gives null, and unboxing it throws NullPointerException.
            imgView.setImageDrawable(context.getResources().getDrawable((Integer) AppUtils.deviceTypeLabelMap.get(listItemText)));
        }
        LinearLayout.LayoutParams paramsIv = new LinearLayout.LayoutParams(
                60,
                60
        );
        paramsIv.setMargins(30, 0, 15, 0);
        paramsIv.gravity = Gravity.CENTER_VERTICAL;
        imgView.setLayoutParams(paramsIv);

        holder.layout.findViewById(R.id.deviceDividerLayoutDevices).setVisibility(View.GONE);

        // Each call overwrites resultCount, so it holds the value from the last row built.
        owner.resultCount = holder.layout.getMeasuredHeight();

        return convertView;

    }
}
