/*
 * Opens and closes the client picker in the history fragment's header. Opening it fills the picker
 * with the names of the user's clients whose WebHistory status is on, selects the client now
 * shown, and attaches a scroll listener that gets the same name array. A second click hides the
 * picker and leaves its values as they are.
 */
package com.solroza.almondplus.history;

import android.util.SparseArray;
import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NumberPickerLayout;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.userdetail.UserUtil;
import com.solroza.almondplus.util.Logger;

import java.util.HashMap;
import java.util.Map;

final class ClientPickerToggleListener implements View.OnClickListener {
    final HistoryFragment owner;

    ClientPickerToggleListener(HistoryFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        if(owner.clientPicker.getVisibility()==View.GONE){
            owner.clientPicker.setVisibility(View.VISIBLE);
            NumberPickerLayout.setPickerDividerColor(owner.clientPicker, owner.context.getResources().getColor(R.color.light_red));
            SparseArray userClients = UserUtil.getUserClients(owner.userName);
            owner.selectedClientIndex = 0;
            Map<Integer,String> map = new HashMap<>();
            // Only clients whose WebHistory status is on are kept, keyed by client id.
            for(int i=0;i<userClients.size();i++){
                int key = userClients.keyAt(i);
                ClientInfo device = (ClientInfo)userClients.get(key);
                boolean isClientEnabled = UserUtil.getClientStatus(device, "WebHistory");
                if(isClientEnabled){
                    map.put(key, device.name);
                }
            }
            owner.clientPicker.setMinValue(0);
            owner.clientPicker.setMaxValue(map.size()-1);
            // The picker shows the map's values, so picker index i stands for entry i of this
            // array, the same array the scroll listener gets.
            String[] array = map.values().toArray(new String[map.values().size()]);
            owner.clientPicker.setDisplayedValues(array);
            // The picker starts on the current client by looking up its name in the displayed
            // array.
            owner.selectedClientIndex = UserUtil.indexOfValue(array, owner.selectedDevice.name);
            owner.clientPicker.setValue(owner.selectedClientIndex);


            Logger.e("clientPicker", "displayed values size is "+array.length);
            owner.clientPicker.setOnScrollListener(new ClientPickerScrollListener(owner, array));
        }else{
            owner.clientPicker.setVisibility(View.GONE);
        }

    }
}
