/*
 * Shows and edits a weekly on/off schedule as a grid of 24 hours by 7 days, for one client device
 * or for all clients of a named user, as chosen by the FromUserPage argument. onResume reads the
 * stored schedule (seven comma-separated 24-bit hex masks, Sunday first), parses it into
 * selectedCells and builds the grid through setupGrid. The adapter and the click listener then
 * edit selectedCells and selectedHeaders in place. buildScheduleString turns the selection back
 * into a string for saving and for the presets. AlmondPlusSDK.offline is set in onResume and
 * cleared in onPause, so a pending save delay can tell whether the screen is still open.
 */
package com.solroza.almondplus.devices;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.userdetail.UserUtil;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public final class ScheduleGridFragment extends DeviceSettingsFragment {

    /**
     * True for the user page, which uses userName; otherwise genericIndexValue, deviceId and the
     * client lookup are used.
     */
    boolean fromUserPage;
    String userName;
    ElementRow genericIndexValue;
    int deviceId;
    int deviceSuperType;

    NKTextView headerText;
    String schedule;
    int previousHeaderColor;
    int headerColor;

    /**
     * Copied from the client's block value; a value of 1 switches headerColor to the mid schedule
     * colour.
     */
    int userScheduleState;

    GridView gridView;

    View rootView;
    FragmentTabHost tabHost;

    /**
     * Side length in pixels of each square cell, taken from a dimension resource.
     */
    int cellSize;

    /**
     * A colour resource id, not a colour value, used for selected cells and headers.
     */
    int selectedColor;

    /**
     * Maps weekday columns 1..7 to TreeSets of the inner cell ids drawn in that column.
     */
    public SparseArray daySetsByColumn = new SparseArray();

    /**
     * Selected top-row header positions 1..7; bottom-row headers are stored under these.
     */
    public List selectedHeaders = new ArrayList();

    /**
     * Selected inner cell ids, each row * 9 + column, where hour = row - 1 and weekday = column -
     * 1.
     */
    public List selectedCells = new ArrayList();

    // Encodes the selected cells as seven comma-separated 24-bit hex masks, one per weekday.
    static String buildScheduleString(ScheduleGridFragment fragment, boolean selectionInverted) {
        int i;
        // Keys 0..6 (Sunday..Saturday), each holding 24 slots of 0/1 flags indexed by hour.
        SparseArray scheduleMap = new SparseArray();
        for (i = 0; i < 7; i++) {
            int[] tempArray = new int[24];
            for (int j = 0; j < 24; j++) {
                tempArray[j] = 0;
            }
            scheduleMap.put(i, tempArray);
        }
        for (Iterator iterator = fragment.selectedCells.iterator(); iterator.hasNext(); ) {
            i = ((Integer) iterator.next()).intValue();
            // Example: cell 10 is row 1, column 1, so hour 0 on Sunday; cell 222 is row 24, column
            // 6, so hour 23 on Friday.
            int hour_of_day = (i / 9) - 1;
            int day_of_week = (i % 9) - 1;
            int[] daySchedule = (int[]) scheduleMap.get(day_of_week);
            daySchedule[hour_of_day] = 1;
            scheduleMap.put(day_of_week, daySchedule);
        }
        // Inverted mode flips every slot, so each unselected hour becomes set; the "in" preset
        // uses this.
        if (selectionInverted) {
            for (i = 0; i < scheduleMap.size(); i++) {
                int[] tempArray = (int[]) scheduleMap.get(i);
                for (int j2 = 0; j2 < tempArray.length; j2++) {
                    if (tempArray[j2] == 0) {
                        tempArray[j2] = 1;
                    } else {
                        tempArray[j2] = 0;
                    }
                }
            }
        }
        String[] byteStrings = new String[7];
        for (i = 0; i < 7; i++) {
            byteStrings[i] = toHexString((int[]) scheduleMap.get(i));
        }
        // Example: with only cell 10 selected, the result is
        // "000001,000000,000000,000000,000000,000000,000000".
        return AppUtils.joinWithComma(byteStrings);
    }

    // Hour 23 is the most significant bit of the day's mask.
    private static String toHexString(int[] textScheduleBytes) {
        StringBuilder tempString = new StringBuilder();
        for (int i = 23; i >= 0; i--) {
            tempString.append(String.valueOf(textScheduleBytes[i]));
        }
        Log.i("schedule", "before converting to hex, string is " + tempString.toString());
        // Reads the 24 binary digits as a number and prints it as six zero-padded lowercase hex
        // digits; for example, hours 0 and 1 give 3, printed as "000003".
        String scheduleHexKey = String.format("%06x", new Object[]{Long.valueOf(Long.parseLong(tempString.toString(), 2))});
        Log.i("schedule", "final converted hex string is " + scheduleHexKey);
        return scheduleHexKey;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // setupGrid and onResume both read this context.
        this.context = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            getActivity().findViewById(R.id.topBarLayout).setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused instance whose old view is still attached to a parent detaches it first.
        if (this.rootView != null) {
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null){
                parent.removeView(this.rootView);
            }
        }
        try {
            this.rootView = inflater.inflate(R.layout.schedule_grid_view, container, false);
        } catch (InflateException e) {
        }
        // The arguments pick the mode; in device mode, the client is looked up by DeviceID in
        // CurrentAlmond.clientsById.
        Bundle args = getArguments();
        if (args != null) {
            this.fromUserPage = args.getBoolean("FromUserPage");
            this.position = args.getInt("position");
            if (this.fromUserPage) {
                this.userName = args.getString("Name");
            } else {
                this.genericIndexValue = (ElementRow) args.getSerializable("GenericIndexValue");
                this.deviceId = args.getInt("DeviceID");
                this.deviceSuperType = args.getInt("DeviceSuperType");
                if (CurrentAlmond.clientsById != null) {
                    this.device = (DeviceNode) CurrentAlmond.clientsById.get(this.deviceId);
                }
            }
        }
        // In device mode with no client found, the screen is left; onResume then returns early
        // because device stays null.
        if (!this.fromUserPage && this.device == null) {
            cancel();
        }
        this.rootView = inflater.inflate(R.layout.schedule_grid_view, null);
        return this.rootView;
    }

    @Override
    public void cancel() {
        AppUtils.hideKeyboard(getActivity());
        // Pops back only while a fragment manager is available.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Returns whether cellId occurs in cells, using a linear scan; an empty list gives false.
     */
    public static boolean buildSummary(List<Integer> cells, int cellId) {
        if (cells.size() == 0) {
            return false;
        }
        for (Iterator<Integer> iterator = cells.iterator(); iterator.hasNext(); ) {
            int id = iterator.next().intValue();
            if (id == cellId) {
                return true;
            }
        }
        return false;
    }

    // Cell ids are hour row * 9 + weekday column (1 = Sunday).
    void parseScheduleString() {
        // Needs at least seven comma-separated hex fields; with fewer, get(i) throws. It adds to
        // selectedCells without clearing the list, so callers reset the list first.
        List<String> timeStrings = Arrays.asList(this.schedule.split(","));
        String[] timedays = new String[7];
        String binaryString;
        for (int i = 0; i < 7; i++) {
            int weekday = i + 1;
            binaryString = Integer.toBinaryString(Integer.parseInt(timeStrings.get(i), 16));
            timedays[i] = binaryString;
            for (int j = 0; j < binaryString.length(); j++) {
                // Character j is bit length-1-j, so time is that bit index plus one, which is the
                // grid row. Example: Sunday "000001" gives binary "1", time 1 and cell 10.
                int time = binaryString.length() - j;
                if (ParseUtils.toInt("" + binaryString.charAt(j)) == 1) {
                    this.selectedCells.add(Integer.valueOf((time * 9) + weekday));
                }
            }
        }
    }

    public void setupGrid() {
        // gridView must already be found, which onResume does. Each call creates a new adapter and
        // a click listener bound to it.
        this.gridView.setVisibility(View.VISIBLE);
        ScheduleGridAdapter adapter = new ScheduleGridAdapter(this, this.context);
        this.gridView.setAdapter(adapter);
        this.gridView.setOnItemClickListener(new GridItemClickListener(this, adapter));
        this.gridView.setBackgroundColor(this.context.getResources().getColor(R.color.schedule_cell_off));
    }

    @Override
    public void onPause() {
        super.onPause();
        this.tabHost.setVisibility(View.GONE);
        // Clearing this flag keeps a running SaveDelayThread from closing the screen after the
        // user has left it.
        AlmondPlusSDK.offline = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hosting activity must be an AlmondPlusActivity; its tab bar stays hidden while this
        // screen is shown.
        this.tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
        this.tabHost.setVisibility(View.GONE);
        AppUtils.hideKeyboard(getActivity());
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        this.cellSize = (int) getResources().getDimension(R.dimen.zwave_dimen_23);
        this.gridView = (GridView) this.rootView.findViewById(R.id.schedule_grid);
        // The selection restarts from the stored schedule on every resume.
        this.selectedCells = new ArrayList();
        if (!this.fromUserPage) {
            if (this.device == null) {
                return;
            }
            loadDeviceData();
            this.schedule = ((ClientInfo) this.device).schedule;
            this.userScheduleState = ((ClientInfo) this.device).block;
            this.previousHeaderColor = this.headerColor;
            // A blocked client (block 1) gets the mid colour; otherwise the header colour keeps
            // its previous value.
            this.headerColor = this.userScheduleState == 1 ? getResources().getColor(R.color.schedule_cell_mid) : previousHeaderColor;
            // The grid stays hidden until setupGrid below makes it visible again.
            this.gridView.setVisibility(View.GONE);
        } else {
            this.schedule = getUserSchedule();
            Log.e("GridViewFragment", "schedule for user is " + this.schedule);
        }
        parseScheduleString();
        this.selectedColor = R.color.schedule_special;
        this.headerText = (NKTextView) this.rootView.findViewById(R.id.main_header);
        this.headerText.setText(Html.fromHtml(this.context.getResources().getString(R.string.select_multiple_time_slots_on_specific_days)));
        setupGrid();
        ((NKButton) this.rootView.findViewById(R.id.schedule_reset)).setOnClickListener(new ResetClickListener(this));
        ((NKButton) this.rootView.findViewById(R.id.schedule_save)).setOnClickListener(new SaveClickListener2(this));
        // Puts a fresh empty set for each weekday column 1..7; the adapter adds cell ids to these
        // sets as it draws.
        for (int i = 1; i <= 7; i++) {
            TreeSet cells = new TreeSet();
            this.daySetsByColumn.put(i, cells);
        }
        NKButton all = (NKButton) this.rootView.findViewById(R.id.schedule_select_all);
        all.setOnClickListener(createModeListener("all"));
        styleButton(all);
        NKButton out = (NKButton) this.rootView.findViewById(R.id.schedule_out);
        out.setOnClickListener(createModeListener("de"));
        styleButton(out);
        NKButton in = (NKButton) this.rootView.findViewById(R.id.schedule_in);
        in.setOnClickListener(createModeListener("in"));
        styleButton(in);
        Analytics.sendScreen("SCHEDULE");
        // Marks the screen as open, which SaveDelayThread checks before closing it.
        AlmondPlusSDK.offline = true;
    }

    // Returns the shared schedule of the user's clients, or an empty schedule if they differ.
    public String getUserSchedule() {
        boolean allSame = true;
        SparseArray<ClientInfo> devices = UserUtil.getUserClients(this.userName);
        if (devices.size() == 0) {
            return "000000,000000,000000,000000,000000,000000,000000";
        }
        // Each later non-null client is compared with the first. Example: two clients with
        // different schedules give all zeros.
        String userSchedule = ((ClientInfo) devices.get(devices.keyAt(0))).schedule;
        for (int i = 1; i < devices.size(); i++) {
            ClientInfo device = (ClientInfo) devices.get(devices.keyAt(i));
            if (!(device == null || StringUtils.equalsIgnoreCaseNullSafe(userSchedule, device.schedule))) {
                allSame = false;
                break;
            }
        }
        if (allSame) {
            return userSchedule;
        }
        return "000000,000000,000000,000000,000000,000000,000000";
    }

    private void styleButton(NKButton button) {
        button.setBackground(getResources().getDrawable(R.drawable.button_selection));
        // Tints the selection drawable with the button colour using multiplication.
        button.getBackground().setColorFilter(getResources().getColor(R.color.button), PorterDuff.Mode.MULTIPLY);
        button.setTextColor(getResources().getColor(R.color.colorWhite));
    }

    @Override
    public int[] getCodes() {
        // The only code this fragment registers for.
        return new int[]{30008};
    }

    @Override
    public void notify(int code, CloudRequest request) {
        // Only logs; the request is not otherwise used.
        if (request != null) {
            if (code == 30008) {
                Log.i("GridViewFragment", "NON_CLOUD_WIFI_LIST_UPDATED");
            }
        }
    }

    private View.OnClickListener createModeListener(String mode) {
        // Each preset button gets its own listener that carries its mode.
        return new ModeClickListener(this, mode);
    }
}
