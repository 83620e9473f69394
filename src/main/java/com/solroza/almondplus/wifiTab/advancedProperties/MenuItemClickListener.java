/*
 * Routes a tap on the main list to the next screen, always through the parent ContainerFragment's
 * switchFragment, so the parent must be of that type for the cast to work. In home-security mode
 * the row's resource id picks the screen and its arguments, and every id in both home-security
 * lists has a case. Otherwise the row's resolved text decides: two names go to ClientsFragment and
 * all others to AdvancedPropertiesFragment2, each given that text as "pageType".
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.security.AccessListFragment;
import com.solroza.almondplus.security.ExitEntryDelayFragment;
import com.solroza.almondplus.security.HomeSecurityFragment;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {

    final AdvancedPropertiesFragment fragment;

    MenuItemClickListener(AdvancedPropertiesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter items are Integer string ids, so the item is resolved to text here only for the
        // log.
        Logger.d("CheckHomeSettings", fragment.getResources().getString((Integer) parent.getItemAtPosition(position)));
        int clickedItem = (Integer) parent.getItemAtPosition(position);
        // The mode is read from the fragment's listName, matching the check in onCreateView.
        if (StringUtils.equalsIgnoreCaseNullSafe(fragment.listName, "HomeSecurity")) {
            switch (clickedItem) {
                case 2131232745:
                case 2131231674:
                    HomeSecurityFragment homeSecurityFragment = new HomeSecurityFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("From", "settings");
                    // Both rows open HomeSecurityFragment; only layoutName differs, chosen by
                    // which of the two ids was tapped.
                    bundle.putSerializable("layoutName", clickedItem == 2131232745 ? "SelectSensorsProSettings" : "SelectSensorAlertSettings");
                    homeSecurityFragment.setArguments(bundle);
                    ((ContainerFragment) fragment.getParentFragment()).switchFragment(homeSecurityFragment, false);
                    break;
                case 2131232099: //Exit entry delay
                case 2131232995: //Siren Timer
                    ExitEntryDelayFragment exitEntryDelayFragment = new ExitEntryDelayFragment();
                    Bundle bundle2 = new Bundle();
                    // One shared screen; ScreenName selects which of the two settings it shows.
                    bundle2.putString("ScreenName", clickedItem == 2131232099 ? "EntryExitDelay" : "sirenTimer");
                    bundle2.putSerializable("From", "settings");
                    exitEntryDelayFragment.setArguments(bundle2);
                    ((ContainerFragment) fragment.getParentFragment()).switchFragment(exitEntryDelayFragment, false);
                    break;
                // Same fragment as the first case, but with the "ClientList" layout.
                case 2131231876:
                    HomeSecurityFragment homeSecurityFragment2 = new HomeSecurityFragment();
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("layoutName", "ClientList");
                    bundle3.putSerializable("From", "settings");
                    homeSecurityFragment2.setArguments(bundle3);
                    ((ContainerFragment) fragment.getParentFragment()).switchFragment(homeSecurityFragment2, false);
                    break;
                // The add-pin row, which SettingsAdapter draws in a different colour with no
                // forward arrow.
                case 2131231817:
                    AccessListFragment accessListFragment = new AccessListFragment();
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("ScreenName", "AddPin");
                    bundle4.putSerializable("From", "settings");
                    accessListFragment.setArguments(bundle4);
                    ((ContainerFragment) fragment.getParentFragment()).switchFragment(accessListFragment, false);
                    break;
            }

        } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.getResources().getString(clickedItem), "Static IP")||StringUtils.equalsIgnoreCaseNullSafe(fragment.getResources().getString(clickedItem), "Port Forwarding")) {
            ClientsFragment clientsFragment = new ClientsFragment();
            Bundle bundle = new Bundle();
            // pageType is the resolved text itself, so the target fragment receives the same
            // string that was matched.
            bundle.putSerializable("pageType", fragment.getResources().getString(clickedItem));
            clientsFragment.setArguments(bundle);
            ((ContainerFragment) fragment.getParentFragment()).switchFragment(clientsFragment, true);
        } else {
            // Every general row matched by neither name goes to one shared screen, keyed by its
            // text.
            AdvancedPropertiesFragment2 advancedPropertiesFragment2 = new AdvancedPropertiesFragment2();
            Bundle bundle = new Bundle();
            bundle.putSerializable("pageType", fragment.getResources().getString(clickedItem));
            advancedPropertiesFragment2.setArguments(bundle);
            ((ContainerFragment) fragment.getParentFragment()).switchFragment(advancedPropertiesFragment2, true);
        }
    }
}
