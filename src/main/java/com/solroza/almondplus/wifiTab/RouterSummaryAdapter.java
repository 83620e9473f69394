/*
 * Builds the tiles of a router summary list. The first constructor maps each tile's label string
 * to a tile type from 1 to 10. getView then looks up the label at a position and fills that row's
 * title, subtitle, icon and background colour for its type, using the RouterInfo summary and the
 * static CurrentAlmond state. The second constructor serves createAddTile, which inflates a
 * different layout through the fragment's activity. getView reads context, items and tileIds,
 * which only the first constructor fills, while createAddTile reads fragment, which only the
 * second constructor sets.
 */
package com.solroza.almondplus.wifiTab;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.model.AlmondListParser;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.router.RouterInfo;
import com.solroza.almondplus.router.WifiNetwork;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class RouterSummaryAdapter extends ArrayAdapter {

   /**
    * Layout inflated for each tile; each constructor stores its own layout id here.
    */
   int layoutId;
   /**
    * Router data shown in the tiles; may be null. When it is null, the wireless tile gets an empty
    * subtitle, the reboot tile and the connected firmware tile show only their leading string, and
    * the disconnected firmware tile keeps the subtitle the layout was inflated with.
    */
   public RouterInfo summary;
   /**
    * Maps a tile label string to its tile type. getView unboxes the value it finds, so a label in
    * items that is not a key here makes the unboxing throw a NullPointerException. Two different
    * labels both map to type 8.
    */
   public final HashMap tileIds = new HashMap();
   RouterFragment fragment;
   Context context;
   /**
    * Tile label strings in display order; getView reads the entry at the requested position.
    */
   List items;


   /**
    * Registers eleven label strings, read from resources, against ten tile numbers. Every label
    * that items can hold must be one of these keys.
    */
   public RouterSummaryAdapter(Context context, RouterInfo summary, List items) {
      // Passing items to ArrayAdapter makes the adapter's count follow this list.
      super(context, 2130903236, items);
      this.layoutId = 2130903236;
      this.context = context;
      this.summary = summary;
      this.items = items;
      Resources resources = this.context.getResources();
      this.tileIds.put(resources.getString(2131231374), Integer.valueOf(1));
      this.tileIds.put(resources.getString(2131232282), Integer.valueOf(2));
      this.tileIds.put(resources.getString(2131232242), Integer.valueOf(3));
      this.tileIds.put(resources.getString(2131231652), Integer.valueOf(4));
      this.tileIds.put(resources.getString(2131231063), Integer.valueOf(5));
      this.tileIds.put(resources.getString(2131231215), Integer.valueOf(6));
      this.tileIds.put(resources.getString(2131231231), Integer.valueOf(7));
      this.tileIds.put(resources.getString(2131231246), Integer.valueOf(8));
      this.tileIds.put(resources.getString(2131231243), Integer.valueOf(8));
      this.tileIds.put(resources.getString(2131231284), Integer.valueOf(9));
      this.tileIds.put(resources.getString(2131231532), Integer.valueOf(10));
   }

   /**
    * Constructor for the add-tile path. Only fragment and layoutId are set; there is no backing
    * list and no label map.
    */
   public RouterSummaryAdapter(RouterFragment fragment) {
      super(fragment.getActivity(),  2130903101);
      this.layoutId =  2130903101;
      this.fragment = fragment;
   }

   /**
    * Inflates a new row on every call and does not reuse views. It stores the holder as the view's
    * tag and fills it according to the tile type of items[position]. Every case sets its own
    * colorId, and the colour is applied to the container after the switch.
    */
   public View getView(int position, ViewGroup parent) {
      Resources resources = this.context.getResources();
      Logger.e("CustomRouterSummaryListAdapter", "GetView " + this.items.size());
      View view = ((Activity)this.context).getLayoutInflater().inflate(this.layoutId, parent, false);

      WifiRowViewHolder holder = new WifiRowViewHolder();
      holder.statusText = (TextView)view.findViewById(2131690623);
      holder.subtitleText = (TextView)view.findViewById(2131690625);
      holder.container = (LinearLayout)view.findViewById(2131690260);
      holder.icon = (ImageView)view.findViewById(2131690624);
      holder.titleText = (TextView)view.findViewById(2131690626);
      view.setTag(holder);
      int colorId = 2131558534;
      // The title text starts hidden. Only the reset and reboot tiles, and the network tile for a
      // label of "P", make it visible again.
      holder.titleText.setVisibility(8);
      String data = (String)this.items.get(position);
      Logger.e("CustomRouterSummaryListAdapter", "tile : " + data);
      int type = ((Integer)this.tileIds.get(data)).intValue();
      switch(type) {
      case 1:
         Logger.d("checkPosition", "wireless settings : " + this.items.size() + " pos : " + position);
         holder.statusText.setText(resources.getString(2131231374));
         new StringBuffer();
         // Builds the subtitle as a header followed by one piece per network. A non-guest network
         // adds a space and its SSID cut to 17 characters. A network whose band contains "Guest"
         // adds a sentence giving its enabled or disabled state.
         if(this.summary != null && (this.summary).wirelessSettings != null) {
            Resources res = this.context.getResources();
            List networks = (this.summary).wirelessSettings;
            String header = res.getString(2131233234);
            StringBuffer summaryBuffer = new StringBuffer(header);
            Iterator iterator = networks.iterator();

            while(iterator.hasNext()) {
               WifiNetwork network = (WifiNetwork)iterator.next();
               // The state word comes from one of two resource strings and is lower-cased before
               // it is inserted into the guest sentence.
               String state = network.enabled.booleanValue()?res.getString(2131232064).toLowerCase():res.getString(2131232001).toLowerCase();
               String statusString = "";
               if(network.band.contains("Guest")) {
                  statusString = ". Your Guest WiFi is " + state;
                  statusString = statusString + ". ";
               } else {
                  statusString = " " + ParseUtils.truncate(network.ssid, 17);
                  // When exactly three networks are listed, any non-guest band containing "2" is
                  // followed by " and ". Guest2G also contains "2", but the guest branch catches
                  // it first. Worked example for bands 2G, 5G and Guest: header + " A and " + " B"
                  // + ". Your Guest WiFi is enabled. " gives "header A and  B. Your Guest WiFi is
                  // enabled. ", with a double space before B.
                  if(network.band.contains("2") && networks.size() == 3) {
                     statusString = statusString + " and ";
                  } else {
                     statusString = statusString + "";
                  }
               }

               summaryBuffer.append(statusString);
            }

            holder.subtitleText.setLines(3);
            // Drops the last character only when it is a space, as a trailing guest entry leaves;
            // otherwise the text is kept whole.
            String summary1 = summaryBuffer.toString().endsWith(" ") ? summaryBuffer.substring(0, summaryBuffer.length() - 1) : summaryBuffer.toString();
            holder.subtitleText.setText(summary1);
            Logger.e("Router Adapter", summaryBuffer.toString());
         } else {
            holder.subtitleText.setText("");
         }

         holder.icon.setVisibility(0);
         holder.icon.setImageDrawable(resources.getDrawable(2130838313));
         RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)holder.icon.getLayoutParams();
         float density = this.getContext().getResources().getDisplayMetrics().density;
         // Converts 30 dp to pixels, rounded to the nearest pixel: at density 2.0, 30 × 2 + 0.5 =
         // 60.5, which truncates to 60 px.
         int iconHeight = (int)(30.0F * density + 0.5F);
         layoutParams1.height = iconHeight;
         holder.icon.setLayoutParams(layoutParams1);
         colorId = 2131558625;
         break;
      case 2:
         Logger.d("checkPosition", "internet settings : " + this.items.size() + " pos : " + position);
         colorId = 2131558534;
         holder.statusText.setText(resources.getString(2131232282));
         holder.subtitleText.setLines(2);
         holder.subtitleText.setText(resources.getString(2131232283));
         holder.icon.setVisibility(0);
         holder.icon.setImageDrawable(resources.getDrawable(2130838013));
         break;
      case 3:
         Logger.d("checkLocal", "home settings : " + this.items.size() + " pos : " + position);
         holder.statusText.setText(resources.getString(2131232242));
         holder.subtitleText.setLines(2);
         // Zeroes the margins of the text container for this tile. Each row is freshly inflated,
         // so the change does not carry over to other positions.
         View textContainer = view.findViewById(2131690622);
         LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)textContainer.getLayoutParams();
         layoutParams.setMargins(0, 0, 0, 0);

         holder.subtitleText.setText(resources.getString(2131232243));
         holder.icon.setVisibility(0);
         holder.icon.setImageDrawable(resources.getDrawable(2130838016));
         layoutParams1 = (RelativeLayout.LayoutParams)holder.icon.getLayoutParams();
         density = this.getContext().getResources().getDisplayMetrics().density;
         // Sets the icon to a 50 dp square: at density 1.5, 50 × 1.5 + 0.5 = 75.5, which truncates
         // to 75 px per side.
         layoutParams1.height = (int)(50.0F * density + 0.5F);
         layoutParams1.width = (int)(50.0F * density + 0.5F);
         holder.icon.setLayoutParams(layoutParams1);
         colorId = 2131558531;
         break;
      case 4:
         Logger.d("checkLocal", "advance settings : " + this.items.size() + " pos : " + position);
         colorId = 2131558411;
         holder.statusText.setText(resources.getString(2131231652));
         holder.subtitleText.setLines(3);
         holder.subtitleText.setText(resources.getString(2131232351));
         holder.icon.setVisibility(0);
         holder.icon.setImageDrawable(resources.getDrawable(2130837618));
         break;
      case 5:
         Logger.d("checkLocal", "local settings : " + this.items.size() + " pos : " + position);
         colorId = 2131558539;
         holder.statusText.setText(resources.getString(2131231063));
         holder.subtitleText.setLines(3);
         holder.subtitleText.setText(resources.getString(2131230960));
         holder.icon.setVisibility(0);
         holder.icon.setImageDrawable(resources.getDrawable(2130838041));
         break;
      case 6:
         Logger.d("checkLocal", "reset : " + this.items.size() + " pos : " + position);
         colorId = 2131558595;
         holder.statusText.setText(this.context.getResources().getString(2131231215));
         holder.subtitleText.setVisibility(8);
         holder.titleText.setVisibility(0);
         // Html.fromHtml renders the <u> tags, so the resource text appears underlined.
         holder.titleText.setText(Html.fromHtml("<u>" + this.context.getResources().getString(2131232825) + "</u>"));
         holder.icon.setVisibility(0);
         holder.icon.setImageDrawable(resources.getDrawable(2130838149));
         break;
      case 7:
         Logger.d("checkPosition", "reboot settings : " + this.items.size() + " pos : " + position);
         colorId = 2131558594;
         Resources rebootResources = this.context.getResources();
         holder.statusText.setText(rebootResources.getString(2131231231));
         // With no summary, the subtitle is only the leading string. Otherwise routerUptime is
         // placed between two resource strings, for example leading + "5" + trailing.
         if(this.summary == null) {
            holder.subtitleText.setText(rebootResources.getString(2131231046));
         } else {
            String uptimeText = rebootResources.getString(2131231046) + this.summary.routerUptime + this.context.getResources().getString(2131230865);
            holder.subtitleText.setText(uptimeText);
         }

         holder.subtitleText.setLines(1);
         holder.titleText.setText(Html.fromHtml("<u>" + this.context.getResources().getString(2131231211) + "</u>"));
         holder.titleText.setVisibility(0);
         holder.icon.setVisibility(0);
         holder.icon.setImageDrawable(rebootResources.getDrawable(2130838149));
         break;
      case 8:
         Logger.d("checkPosition", "report settings : " + this.items.size() + " pos : " + position);
         holder.statusText.setText(resources.getString(2131231243));
         colorId = 2131558572;
         holder.icon.setVisibility(0);
         holder.icon.setImageDrawable(resources.getDrawable(2130838156));
         holder.subtitleText.setLines(2);
         // The almond name from CurrentAlmond is cut to 10 characters and placed between two
         // resource strings.
         holder.subtitleText.setText(resources.getString(2131231248) + ParseUtils.truncate(CurrentAlmond.almondName, 10) + resources.getString(2131231242));
         break;
      case 9:
         Logger.d("checkPosition", "firmware settings : " + this.items.size() + " pos : " + position);
         colorId = 2131558643;
         // When CurrentAlmond.connected is true, the status text is underlined with an added "*".
         // The subtitle then holds the firmware version and the location on two lines, each cut to
         // 15 characters. When it is false, the status text is plain and the subtitle holds the
         // full firmware version.
         if(CurrentAlmond.connected) {
            Logger.e("RA0", "UpdateAviable");
            holder.statusText.setText(Html.fromHtml("<u>" + this.context.getResources().getString(2131232153) + "</u>*"));
            holder.subtitleText.setLines(3);
            if(this.summary != null) {
               holder.subtitleText.setText(resources.getString(2131231353) + ParseUtils.truncate(this.summary.firmwareVersion, 15) + "\n" + resources.getString(2131232350) + ParseUtils.truncate((this.summary).location, 15));
            } else {
               holder.subtitleText.setText(resources.getString(2131231353));
            }

            holder.titleText.setText(Html.fromHtml("<u>" + this.context.getResources().getString(2131232153) + "</u>"));
            holder.titleText.setVisibility(8);
         } else {
            holder.statusText.setText(resources.getString(2131231284));
            holder.titleText.setVisibility(8);
            holder.subtitleText.setLines(1);
            if(this.summary != null) {
               holder.subtitleText.setText((this.summary).firmwareVersion);
            }
         }

         holder.icon.setVisibility(0);
         holder.icon.setImageDrawable(resources.getDrawable(2130838219));
         break;
      case 10:
         Logger.d("checkLocal", "network : " + this.items.size() + " pos : " + position);
         colorId = 2131558612;
         holder.statusText.setText(this.context.getResources().getString(2131231532));
         holder.icon.setVisibility(0);
         holder.icon.setImageDrawable(resources.getDrawable(2130837620));
         holder.subtitleText.setLines(2);
         // Finds the current almond in CloudCommandRouter.almondList by its MAC address. If no
         // almond is found, the subtitle keeps its inflated text and the title stays hidden.
         Almond almond = AlmondListParser.findAlmondByMac(CurrentAlmond.almondMac, CloudCommandRouter.almondList);
         if(almond != null && StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondLabel, "P")) {
            // Chooses the word used in the formatted count: 1 secondary user gives "user", while 0
            // or 3 give "users".
            String userLabel = almond.getSecondaryUsers().size() == 1 ? "user" : "users";

            holder.subtitleText.setText(String.format(resources.getString(2131232975), new Object[]{Integer.valueOf(almond.getSecondaryUsers().size()), userLabel}));
            holder.titleText.setText(Html.fromHtml("<u>" + this.context.getResources().getString(2131232974) + "</u>"));
            holder.titleText.setVisibility(0);
            colorId = 2131558612;
         } else if(almond != null) {
            // When the almond is found but the label is not "P", the subtitle shows the owner
            // email in a resource format string.
            holder.subtitleText.setText(String.format(resources.getString(2131232976), new Object[]{almond.getOwnerEmail()}));
            holder.titleText.setVisibility(8);
         }
         break;
      }

      // Applies the colour chosen by the case to the row container's background.
      holder.container.setBackgroundColor(this.context.getResources().getColor(colorId));
      return view;
   }

   /**
    * Inflates one tile with no parent. The name "*?add*" produces a clickable tile handled by
    * MeshAddClickListener, with its image and text left as inflated. Any other name gets a fixed
    * image and its text cut to 12 characters. In both cases the name is stored as the view's tag.
    */
   public View createAddTile(String name) {
      Resources resources = this.fragment.getActivity().getResources();
      View view = this.fragment.getActivity().getLayoutInflater().inflate(this.layoutId, (ViewGroup)null, false);
      ImageView img = (ImageView)view.findViewById(2131689977);
      NKTextView tile = (NKTextView)view.findViewById(2131689978);
      if(name.equals("*?add*")) {
         view.setTag(name);
         view.setOnClickListener(new MeshAddClickListener(this));
      } else {
         view.setTag(name);
         img.setImageDrawable(resources.getDrawable(2130838052));
         tile.setText(ParseUtils.truncate(name, 12));
      }

      return view;
   }

}
