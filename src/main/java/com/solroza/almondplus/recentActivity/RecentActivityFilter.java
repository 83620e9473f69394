/*
 * Filter screen for recent activity that keeps the user's choice in filterType plus selectedIds.
 * onCreate seeds that choice from the launching intent's type and id extras. getCheckState reports
 * a row's tick state from the choice, and updateSelection changes the choice on a tap and rebuilds
 * the rows through refreshList and buildListItems. onBackPressed hands the choice back by starting
 * RecentActivity1 with the type and a comma-joined id list, or opens NotificationActivity when the
 * notifications filter is chosen.
 */
package com.solroza.almondplus.recentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.solroza.almondplus.BaseActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.devices.DeviceNode;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.notification.NotificationActivity;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentActivityFilter extends BaseActivity {
    /**
     * Filter type values. getCheckState and updateSelection compare filter types ignoring case,
     * while onCreate matches device and client with a case-sensitive equals.
     */
    private final String allFilter = "all";
    private final String notificationFilter = "Notifications";
    private final String deviceFilter = "device";
    private final String clientFilter = "client";
    /**
     * Holds keys of CurrentAlmond.devicesById when filterType is "device", and keys of
     * CurrentAlmond.clientsById when it is "client". One list serves both, so it must be reset
     * when the type changes.
     */
    List selectedIds = new ArrayList(); // to store selected ids in Top Filter
    /**
     * Expand flags are compared with the text "Expand": subExpandState shows the two sub rows, and
     * deviceExpandState and clientExpandState show the devices or clients beneath them.
     */
    String mainExpandState, deviceExpandState, clientExpandState;
    /**
     * previousFilterType keeps the type after the last tap so updateSelection can tell when an
     * item tap switches between devices and clients.
     */
    String filterType, previousFilterType;
    private Context activityContext;
    private ListView listView;
    private String expandState;
    String subExpandState; // Used For collapse in Sub level
    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeNone = 0;

    // Selection state of a list row: 0 none, 1 all, 2 some
    static int getCheckState(RecentActivityFilter filter, DeviceNode node) {
        // subState stays 0 when nothing is selected, becomes 1 when the selection is as large as
        // the whole device or client map, and is 2 otherwise.
        int subState = 0;
        int state = 1;
        // A main row is 1 when its name holds "Notifications" under the Notifications filter, or
        // holds "Recent" under the all filter; a Recent row shows 2 under a device or client
        // filter; anything else is 0.
        if (StringUtils.equalsIgnoreCaseNullSafe(node.role, "main")) {
            if ((!node.name.contains("Notifications") || !StringUtils.equalsIgnoreCaseNullSafe(filter.filterType, "Notifications"))
                    && (!node.name.contains("Recent") || !StringUtils.equalsIgnoreCaseNullSafe(filter.filterType, "all"))) {
                state = node.name.contains("Recent") && (StringUtils.equalsIgnoreCaseNullSafe(filter.filterType, "device")
                        || StringUtils.equalsIgnoreCaseNullSafe(filter.filterType, "client")) ? 2 : 0;
            }
        } else if (StringUtils.equalsIgnoreCaseNullSafe(node.role, "sub")) {
            // Under the all filter every sub row keeps state 1.
            if (!StringUtils.equalsIgnoreCaseNullSafe(filter.filterType, "all")) {
                if (node.name.contains("Smart") && StringUtils.equalsIgnoreCaseNullSafe(filter.filterType, "device")) {
                    if (filter.selectedIds.size() != 0) {
                        // Full selection is judged by count only: with 4 devices and 4 selected
                        // ids the row is 1, with 2 selected ids it is 2.
                        if (filter.selectedIds.size() == CurrentAlmond.devicesById.size()) {
                            subState = 1;
                        } else {
                            subState = 2;
                        }
                    }
                    state = subState;
                } else if (node.name.contains("Network") && StringUtils.equalsIgnoreCaseNullSafe(filter.filterType, "client")) {
                    if (filter.selectedIds.size() != 0) {
                        if (filter.selectedIds.size() == CurrentAlmond.clientsById.size()) {
                            subState = 1;
                        } else {
                            subState = 2;
                        }
                    }
                    state = subState;
                } else {
                    // A sub row whose kind does not match the current filter, such as the Network
                    // row under device, is 0.
                    state = 0;
                }
            }
        } else if (!StringUtils.equalsIgnoreCaseNullSafe(filter.filterType, "all")) {
            if (node.state == 1 && StringUtils.equalsIgnoreCaseNullSafe(filter.filterType, "device")) {
                // A device row stays 1 when every device is selected by count or its id is in the
                // list; with 5 devices and selectedIds [3, 7], id 7 is 1 and id 4 is 0.
                if (filter.selectedIds.size() != CurrentAlmond.devicesById.size() && !filter.selectedIds.contains(node.id)) {
                    state = 0;
                }
            } else if (node.state == 2 && StringUtils.equalsIgnoreCaseNullSafe(filter.filterType, "client")) {
                if (filter.selectedIds.size() != CurrentAlmond.clientsById.size() && !filter.selectedIds.contains(node.id)) {
                    state = 0;
                }
            } else {
                state = 0;
            }
        }
        return state;
    }

    // Toggles the row; state is the row's current selection state
    static void updateSelection(RecentActivityFilter filter, DeviceNode node, int state) {
        // Main rows: tapping a ticked row (state 1) clears filterType to blank; otherwise a name
        // with "Recent" selects all and any other main row selects Notifications.
        if (StringUtils.equalsIgnoreCaseNullSafe(node.role, "main")) {
            filter.filterType = state == 1 ? "" : node.name.contains("Recent") ? "all" : "Notifications";
        } else if (StringUtils.equalsIgnoreCaseNullSafe(node.role, "sub") && node.name.contains("Smart")) {
            // Smart sub row: unticking it under all leaves client with every client selected, and
            // unticking it otherwise leaves a blank filter with nothing selected; a partial or
            // empty row selects every device. Example: from all, one tap gives client plus all
            // client ids.
            filter.filterType = state == 1 ? StringUtils.equalsIgnoreCaseNullSafe(filter.filterType, "all") ? "client" : "" : "device";
            if (state == 1) {
                if (StringUtils.equalsIgnoreCaseNullSafe(filter.filterType, "client")) {
                    filter.selectedIds = allClientIds();
                } else {
                    filter.selectedIds = new ArrayList<>();
                }
            } else {
                filter.selectedIds = allDeviceIds();
            }
        } else if (StringUtils.equalsIgnoreCaseNullSafe(node.role, "sub") && node.name.contains("Network")) {
            // Network sub row mirrors the Smart row with the roles of devices and clients swapped.
            filter.filterType = state == 1 ? StringUtils.equalsIgnoreCaseNullSafe(filter.filterType, "all") ? "device" : "" : "client";
            if (state == 1) {
                if (StringUtils.equalsIgnoreCaseNullSafe(filter.filterType, "device")) {
                    filter.selectedIds = allDeviceIds();
                } else {
                    filter.selectedIds = new ArrayList<>();
                }
            } else {
                filter.selectedIds = allClientIds();
            }
        } else {
            // Item rows: the filter type follows the tapped row's kind, so ticking a client while
            // device is active switches to client.
            String previous = filter.filterType;
            filter.filterType = node.state == 2 ? "client" : "device";
            // Switching kind since the last tap starts from an empty list.
            if (!StringUtils.equalsIgnoreCaseNullSafe(filter.previousFilterType, filter.filterType)) {
                filter.selectedIds = new ArrayList<>();
            }
            // Leaving the all filter starts from every id of the row's kind, so the tap below
            // unticks just that row: from all, tapping device 7 gives device with every device id
            // except 7.
            if (StringUtils.equalsIgnoreCaseNullSafe(previous, "all")) {
                filter.selectedIds = node.state == 2 ? allClientIds() : allDeviceIds();
            }
            // State 0 adds the id and any other state removes it; adding checks contains first, so
            // an id is never listed twice.
            if (state == 0) {
                if (!filter.selectedIds.contains(node.id)) {
                    filter.selectedIds.add(Integer.valueOf(node.id));
                }
            } else if (filter.selectedIds.contains(node.id)) {
                // remove is called with the position found by indexOf, so the element at that
                // index is dropped.
                int indexOf = filter.selectedIds.indexOf(node.id);
                filter.selectedIds.remove(indexOf);
            }
        }
        // Recorded after every branch, including main and sub taps, before the list is rebuilt to
        // show the new ticks.
        filter.previousFilterType = filter.filterType;
        filter.refreshList();
    }

    // Send Screen for Analytics
    @Override
    protected void onResume() {
        // Reports the filter screen to Analytics each time it comes to the front, not only on
        // first creation.
        super.onResume();
        Analytics.sendScreen("RECENT_ACTIVITY_FILTERS_SCREEN");
    }

    @Override
    public void onBackPressed() {
        // A blank filter means nothing is chosen; the screen stays open and only shows a toast.
        if (StringUtils.isBlank(filterType)) {
            AppUtils.showToast(getResources().getString(R.string.recent_activity_alert), activityContext);
        } else {
            // Any filter except Notifications goes back to RecentActivity1 with the type; the
            // Notifications match ignores case.
            if (!StringUtils.equalsIgnoreCaseNullSafe(filterType, notificationFilter)) {

                Intent intent = new Intent(activityContext, RecentActivity1.class);
                intent.putExtra("type", filterType);

                // idList and recentFilterType are added only when the selection is partial; an
                // empty selection sends recentFilterType all, and a full one sends neither.
                if (selectedIds.size() > 0){
                    if (StringUtils.equalsIgnoreCaseNullSafe(filterType, deviceFilter)){
                        if (selectedIds.size() < CurrentAlmond. devicesById.size()) {
                            intent.putExtra("idList", showDisconnectAlert());
                            intent.putExtra("recentFilterType", "device");
                        }
                    }

                    if (StringUtils.equalsIgnoreCaseNullSafe(filterType, clientFilter)){
                        if (selectedIds.size() < CurrentAlmond.clientsById.size()) {
                            intent.putExtra("idList", showDisconnectAlert());
                            intent.putExtra("recentFilterType", "client");
                        }
                    }
                }else{
                    intent.putExtra("recentFilterType", allFilter);
                }

                intent.putExtra("isFromDashb","NotDashB");
                startActivity(intent);
                // Finishing after the start removes this screen, so back from the next screen does
                // not return here.
                finish();
            } else {
                AlmondPlusSDK.almondModeActive = true;
                startActivity(new Intent(activityContext, NotificationActivity.class));
                finish();
            }

        }
    }

    // Builds the comma-separated id list (client MACs for the client filter)
    private String showDisconnectAlert() {
        String idList = "";
        // Client filter: each selected id is looked up in clientsById and its MAC appended,
        // skipping ids with no client; loc counts every id so that a comma goes between entries.
        if (StringUtils.equalsIgnoreCaseNullSafe(filterType, "client")){
            if (CurrentAlmond.clientsById != null) {
                int loc = 0;
                for (Object objectItem : selectedIds){
                    int deleteID = (int) objectItem;
                    ClientInfo deleteEntity = (ClientInfo) CurrentAlmond.clientsById.get(deleteID);

                    loc += 1;
                    if(deleteEntity != null){
                        idList = idList.concat(deleteEntity.mac);
                        if(loc < selectedIds.size()){
                            idList = idList.concat(",");
                        }
                    }
                }
            }
        }else {
            // Other filters use the list's toString, so "[3, 7]" loses brackets and spaces to give
            // "3,7".
            idList = selectedIds.toString().replace("[", "").replace("]", "").replace(" ", "");
        }

        return idList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activityContext = this;
        setContentView(R.layout.activity_recent_notifications);

        //checks previous screen for id list
        if(getIntent().getStringExtra("type")!= null){
            filterType = getIntent().getStringExtra("type");
            previousFilterType = filterType;

        }

        if (filterType.equals(deviceFilter)) {
            // The id extra is a comma list of integers, so "3,7" gives [3, 7]; a blank extra
            // selects every device.
            String listId = getIntent().getStringExtra("id");
            if (!StringUtils.isBlank(listId)) {
                String[] items = listId.split(",");
                for(String s: items){
                    selectedIds.add(Integer.valueOf(s));
                }
            } else {
                selectedIds = allDeviceIds();
            }
        }else if(filterType.equals(clientFilter)){
            String listId = getIntent().getStringExtra("id");
            if (!StringUtils.isBlank(listId)) {
                // The client id extra is read as 17-character MACs, each followed by one
                // separator, so i steps by 18: "AA:BB:CC:DD:EE:FF,11:22:33:44:55:66" yields chunks
                // at 0 and 18. Each chunk is compared, case included, with every client's mac, and
                // each match adds that client's id.
                for (int i = 0; i < listId.length(); i = i + 17 + 1) {
                    for (int j = 0; j < CurrentAlmond.clientsById.size(); j++) {
                        ClientInfo entity = (ClientInfo) CurrentAlmond.clientsById.get(CurrentAlmond.clientsById.keyAt(j));
                        if (entity.mac.equals(listId.substring(i, i + 17))) {
                            selectedIds.add(entity.id);
                        }
                    }
                }
            } else {
                selectedIds = allClientIds();
            }
        }

        findViewById(R.id.almond_name).setOnClickListener(new RecentActivityBackListener(this));

        listView = (ListView) findViewById(R.id.activities_list);
        listView.setDivider(null);

        // All expand flags start at DontExpand, so the first build holds only the two main rows.
        expandState = "DontExpand"; // Used For Collapse
        subExpandState = "DontExpand";
        mainExpandState = "DontExpand";
        deviceExpandState  = "DontExpand";
        clientExpandState  = "DontExpand";

        // Built last, after filterType and selectedIds are set, so the first ticks reflect the
        // intent.
        refreshList();

    }

    final void refreshList() {

        // The first call creates the adapter; later calls refill that same adapter, so the list
        // view keeps it.
        if (listView.getAdapter() == null) {
            listView.setAdapter(new RecentActivityAdapter(this, activityContext, buildListItems()));
        } else {
            RecentActivityAdapter adapter = (RecentActivityAdapter) listView.getAdapter();
            adapter.clear();
            adapter.addAll(buildListItems());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    static List allDeviceIds() {

        // Returns a new list of devicesById keys in keyAt order, empty when the map is null or
        // empty; updateSelection adds to and removes from it, so each call builds a fresh list.
        List list = new ArrayList();
        if (CurrentAlmond.devicesById != null) {
            if (CurrentAlmond.devicesById.size() > 0) {
                for (int i = 0; i < CurrentAlmond.devicesById.size(); i++) {
                    list.add(CurrentAlmond.devicesById.keyAt(i));
                }
            }
        }
        return list;
    }

    static List allClientIds() {

        // Same as allDeviceIds, but over clientsById.
        List list = new ArrayList();
        if (CurrentAlmond.clientsById != null) {
            if (CurrentAlmond.clientsById.size() > 0) {
                for (int i = 0; i < CurrentAlmond.clientsById.size(); i++) {
                    list.add(CurrentAlmond.clientsById.keyAt(i));
                }
            }
        }
        return list;
    }

    private List buildListItems() {


        // Row order is the two main rows, then each sub row followed by its devices or clients
        // when that group is expanded.
        List<Object> items = new ArrayList<>();


        items.add(new DeviceNode(getResources().getString(R.string.device_node_title), "main"));
        items.add(new DeviceNode(getResources().getString(R.string.network_node_title), "main"));

        if (StringUtils.equalsIgnoreCaseNullSafe(subExpandState, "Expand")) {
                items.add(new DeviceNode(getResources().getString(R.string.my_device_node_title), "sub"));
                if (StringUtils.equalsIgnoreCaseNullSafe(deviceExpandState, "Expand")) {
                    if (CurrentAlmond.devicesById != null) {
                        if (CurrentAlmond.devicesById.size() > 0) {
                            for (int i = 0; i < CurrentAlmond.devicesById.size(); i++) {
                                int key = CurrentAlmond.devicesById.keyAt(i);
                                items.add(CurrentAlmond.devicesById.get(key));
                            }
                        }
                    }
                }

                items.add(new DeviceNode(getResources().getString(R.string.connected_device_node_title), "sub"));
                if (StringUtils.equalsIgnoreCaseNullSafe(clientExpandState, "Expand")) {
                    if (CurrentAlmond.clientsById != null) {
                        if (CurrentAlmond.clientsById.size() > 0) {
                            for (int i = 0; i < CurrentAlmond.clientsById.size(); i++) {
                                int key = CurrentAlmond.clientsById.keyAt(i);
                                items.add(CurrentAlmond.clientsById.get(key));
                            }
                        }
                    }
                }

            }

        return items;
    }

}
