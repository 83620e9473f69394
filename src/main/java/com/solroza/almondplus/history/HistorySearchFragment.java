/*
 * Browsing-history search page for one client. onCreateView reads the client from the arguments
 * and shows showSearchOptions' list of recent searches, suggested time ranges and categories.
 * Picking an entry, or typing text and finishing, calls saveRecentSearch, which keeps up to three
 * recent searches per almond and client in the recent_searches table, newest first. startSearch
 * then maps the text to a search type and value and starts a DownloadHistoryTask. Replies reach
 * notify as command 7012; one that matches this client while canRequestData is true refreshes the
 * results and asks for the next page while a page key comes back.
 */
package com.solroza.almondplus.history;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextWatcher;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devices.SensorFragment;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.util.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class HistorySearchFragment extends BaseFragment {
    /**
     * Commands handled in notify: 30008 triggers a device refresh, 7012 carries search replies.
     */
    private static final int[] requestCodes = {30008, 7012};
    final boolean isTopLevel = true;
    /**
     * Cleared by navigateBack and set again before each new search; while it is false, notify
     * drops search replies, which also ends the paging chain.
     */
    public boolean canRequestData = true;
    int position;
    ClientInfo wifiClient;
    NKEditText searchInput;
    ImageView searchButton;
    View rootView;
    NKTextView emptyText;
    public Context activity;
    /**
     * Paging state copied from the last reply: searchKey is the next page key, and searchName and
     * searchValue are the type and value to repeat with it. Every new search resets all three.
     */
    public String searchKey = null;
    public String searchName;
    public String searchValue;
    public int resultCount;
    public String userName;
    ListView recentList;
    ListView resultsList;
    FragmentTabHost tabHost;
    boolean isFromUser;
    int color;
    /**
     * Copied from the reply's enabled flag. While set, notify issues a follow-up "Last Hour"
     * search, and startSearch sends LastHour instead of PresentHour.
     */
    boolean lastHourFlag = false;
    /**
     * One watcher for the fragment's lifetime, added to searchInput in onCreateView.
     */
    TextWatcher textWatcher = new SearchTextWatcher(this);

    /**
     * Reverse lookup: returns the first key of AppUtils.movieRatingIcons whose string resource
     * text equals value ignoring case, or null if none does. If two keys map to equal texts, the
     * map's iteration order decides. The fragment must be attached, because the text comes from
     * activity's resources.
     */
    public final String findCategoryKey(String value) {
        String key = null;
        for (Object keyObject : AppUtils.movieRatingIcons.keySet()) {
            String iterKey = (String) keyObject;
            int id = (Integer) AppUtils.movieRatingIcons.get(iterKey);
            if (StringUtils.equalsIgnoreCaseNullSafe(activity.getResources().getString(id), value)) {
                key = iterKey;
                break;
            }
        }
        return key;
    }

    /**
     * Three exits: to SensorFragment when navigateToClient is true; to HistoryFragment when the
     * option list is showing; otherwise from the results back to the option list on this page,
     * with the input cleared.
     */
    public final void navigateBack(boolean navigateToClient) {
        // Set first so that a reply still in flight is ignored. In the stay-on-page branch it
        // remains false until onDone or an item tap sets it again.
        this.canRequestData = false;
        Logger.e("SDK", "in go back");
        if (navigateToClient) {
            Bundle args = new Bundle();
            args.putInt("position", this.position);
            SensorFragment client = new SensorFragment();
            client.setArguments(args);
            ((ContainerFragment) this.getParentFragment()).switchFragment(client, true);
        } else {
            if (this.recentList.getVisibility() == View.VISIBLE) {
                Bundle args = new Bundle();
                args.putInt("position", this.position);
                args.putInt("ClientID", this.wifiClient.id);
                args.putString("UserName", this.userName);
                args.putBoolean("sendRequest", false);
                args.putInt("Color", this.color);
                args.putBoolean("isFromUser", this.isFromUser);
                HistoryFragment historyFragment = new HistoryFragment();
                historyFragment.setArguments(args);
                ((ContainerFragment) this.getParentFragment()).switchFragment(historyFragment, true);
            } else {
                this.showSearchOptions();
                this.searchInput.setText("");
            }
        }
    }

    // Keeps only the first three comma-separated entries.
    private static String trimRecent(String recent) {
        List czList = new LinkedList(Arrays.asList(recent.split(",")));
        List topEntries;
        // Example: "a,b,c,d" splits into four entries and comes back as "a,b,c"; three or fewer
        // entries return the input string unchanged.
        if (czList.size() > 3) {
            topEntries = new LinkedList();
            for (int counter = 0; counter < 3; counter++) {
                topEntries.add(czList.get(counter));
            }
            String[] topRecent = (String[]) topEntries.toArray(new String[topEntries.size()]);
            recent = AppUtils.joinWithComma(topRecent);
        }
        return recent;
    }

    /**
     * Puts recent at the front of the comma-separated list stored for the current almond MAC and
     * this client's MAC. With no row, it inserts one; with a row, it updates it, prepending and
     * trimming to three entries.
     */
    public final void saveRecentSearch(Context context, String recent) {
        HistoryDatabaseHelper db = HistoryDatabaseHelper.getInstance(context);
        SQLiteDatabase database = db.getWritableDatabase();
        String oldRecentValue = db.queryColumn(CurrentAlmond.getCurrentMac(), this.wifiClient.mac, "recent_searches", "json_data");
        ContentValues values = new ContentValues();
        values.put("clientMAC", this.wifiClient.mac);
        values.put("almondMAC", CurrentAlmond.getCurrentMac());
        // No row yet: the search is inserted as is, and trimRecent is not needed for a single
        // entry.
        if (oldRecentValue == null) {
            values.put("json_data", recent);
            database.insert("recent_searches", null, values);
        } else if (!oldRecentValue.toLowerCase().contains(recent.toLowerCase())) {
            // The test above is case-insensitive and runs on the whole stored string, so a search
            // that is a substring of a stored entry takes the branch below instead. Here, a new
            // "d" with stored "a,b,c" becomes "d,a,b,c", which is trimmed to "d,a,b".
            recent = recent + "," + oldRecentValue;
            recent = trimRecent(recent);
            values.put("json_data", recent);
            // String.valueOf turns a null MAC into the text "null" rather than passing a null
            // argument.
            database.update("recent_searches", values, "almondMAC= ? and clientMAC = ?",
                    new String[]{String.valueOf(CurrentAlmond.getCurrentMac()), String.valueOf(this.wifiClient.mac)});
        } else {
            // Move an already stored search to the front
            List czList = new LinkedList(Arrays.asList(oldRecentValue.split(",")));
            // The match ignores case and drops only the first equal entry, e.g. moving
            // "b" in "a,b,c" gives "b,a,c".
            for (int i = 0; i < czList.size(); i++) {
                if (((String) czList.get(i)).equalsIgnoreCase(recent)) {
                    czList.remove(i);
                    break;
                }
            }
            // If no entry equals recent because it only matched as a substring, nothing is
            // removed; recent is still prepended, and trimRecent cuts the list back to three.
            String oldRecent = AppUtils.joinWithComma((String[]) czList.toArray(new String[czList.size()]));
            recent = recent + "," + oldRecent;
            recent = trimRecent(recent);
            values.put("json_data", recent);
            database.update("recent_searches", values, "almondMAC= ? and clientMAC = ?",
                    new String[]{String.valueOf(CurrentAlmond.getCurrentMac()), String.valueOf(this.wifiClient.mac)});
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped when detached; the hidden view belongs to the activity's layout.
        if (getActivity() != null) {
            getActivity().findViewById(2131689661).setVisibility(View.GONE);
        }
    }

    @Override
    public final int[] getCodes() {
        return requestCodes;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // activity is used for resources, the database helper and system services throughout, so
        // those calls need the fragment attached.
        this.activity = activity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An earlier rootView is detached from its old parent before the page is built again.
        if (this.rootView != null) {
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null)
                parent.removeView(this.rootView);
        }
        try {
            rootView = inflater.inflate(2130903170, container, false);
        } catch (InflateException e) {
            Logger.d("error", "occurred in HistoryViewComponent in onCreateView");
        }
        this.rootView = inflater.inflate(2130903170, null);
        // Arguments must hold WifiClient, because showSearchOptions reads its mac before this
        // method returns.
        Bundle args = this.getArguments();
        this.position = args.getInt("Position");
        this.wifiClient = (ClientInfo) args.getSerializable("WifiClient");
        this.userName = args.getString("UserName");
        this.color = args.getInt("Color");
        this.isFromUser = args.getBoolean("isFromUser");
        // The host activity must be an AlmondPlusActivity; its tab bar is hidden here and again in
        // onPause and onResume.
        this.tabHost = ((AlmondPlusActivity) this.getActivity()).tabHost;
        this.tabHost.setVisibility(View.GONE);
        searchButton = (ImageView) this.rootView.findViewById(2131690360);
        this.rootView.findViewById(2131690077).setOnClickListener(new BackClickListener(this));
        // This helper instance goes to the editor-action listener, which resets the search table
        // before every typed search.
        HistoryDatabaseHelper db = HistoryDatabaseHelper.getInstance(this.activity);
        searchInput = (NKEditText) this.rootView.findViewById(2131690359);
        searchButton.setOnClickListener(new SearchDoneClickListener(this));
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setHintTextColor(activity.getResources().getColor(2131558496));
        EditText editText = (EditText) this.rootView.findViewById(2131690359);
        // The search button and the keyboard Done action both end in onDone, but only the keyboard
        // path resets the search table first.
        editText.setOnEditorActionListener(new SearchEditorActionListener(this, db));
        recentList = (ListView) this.rootView.findViewById(2131690361);
        // Starting state: option list visible, results list and empty text hidden, until
        // showSearchOptions fills the option list.
        recentList.setVisibility(View.VISIBLE);
        recentList.setDivider(null);
        recentList.setDividerHeight(0);
        resultsList = (ListView) this.rootView.findViewById(2131690016);
        resultsList.setVisibility(View.GONE);
        // Result taps open detail pages, and scrolling the results is watched by
        // LoadMoreScrollListener.
        resultsList.setOnItemClickListener(new HistoryItemClickListener(this));
        resultsList.setOnScrollListener(new LoadMoreScrollListener(this));
        emptyText = (NKTextView) this.rootView.findViewById(2131690362);
        emptyText.setVisibility(View.GONE);
        this.showSearchOptions();
        return this.rootView;
    }

    /**
     * Blank or whitespace-only text clears the field and shows a toast. Other text is first saved
     * as a recent search in its raw form. It is then sent either as a category key or, with type
     * "other", to startSearch's time, date and domain matching.
     */
    public final void onDone() {
        if (!StringUtils.isBlank(this.searchInput.getText().toString())) {
            String search = this.searchInput.getText().toString();
            this.saveRecentSearch(this.activity, search);
            String type = "other";
            // Text equal to a category's label, ignoring case, is replaced by that category's key,
            // so typing a label searches the category instead of a domain.
            String existingValue = this.findCategoryKey(search);
            if (existingValue != null) {
                type = "category";
                search = this.findCategoryKey(search);
            }
            // Paging state is reset before the request so that the first reply starts a fresh
            // result set.
            this.lastHourFlag = false;
            this.canRequestData = true;
            this.searchKey = null;
            this.searchName = "";
            this.searchValue = "";
            this.startSearch(search, type, null, false);
            // The progress dialog is shown after the request starts; notify dismisses it when a
            // 7012 reply arrives.
            AlmondPlusActivity.showProgressDialog(this.getResources().getString(2131232363), null, 0);
            InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
        } else {
            this.searchInput.setText("");
            Toast.makeText(this.activity, this.getResources().getString(2131232694), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.tabHost.setVisibility(View.GONE);
    }

    @Override
    public final void cancel() {
        // Resets the search table, then leaves the way the back control does, but without hiding
        // the keyboard.
        HistoryDatabaseHelper db = HistoryDatabaseHelper.getInstance(this.activity);
        SQLiteDatabase database = db.getWritableDatabase();
        db.setupSearchTable(database, false);
        this.navigateBack(false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.tabHost.setVisibility(View.GONE);
        Analytics.sendScreen("Browsing History Search");
    }

    @Override
    public final void notify(int cmd, CloudRequest request) {
        Logger.e("SDK", "onDataAvailable in HistorySearch Page");
        if (request != null) {
            if (cmd == 30008) {
                // Command 30008 only schedules DeviceRefreshTask on the UI thread.
                getActivity().runOnUiThread(new DeviceRefreshTask(this));
            } else if (cmd == 7012) {
                // The dialog is dismissed for every 7012 reply, even one for another client or one
                // that arrives after leaving.
                if (AlmondPlusActivity.progressDialog != null) {
                    AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
                }
                HistoryRequest result = (HistoryRequest) request;
                // A reply counts only if it has data and its value field equals this client's MAC,
                // ignoring case. Any other reply leaves the current results and empty text
                // untouched.
                if (result.hasData && StringUtils.equalsIgnoreCaseNullSafe(this.wifiClient.mac, result.value)) {
                    if (this.canRequestData) {
                        // The reply's mac becomes the page key, and its filter and extra become
                        // the type and value to repeat for the next page.
                        this.searchKey = result.mac;
                        this.searchName = result.filter;
                        this.searchValue = result.extra;
                        this.lastHourFlag = result.enabled;
                        AppUtils.hideKeyboard(this.getActivity());
                        Logger.e("checkData", " for next req, search " + this.searchName + " and value is " + this.searchValue);
                        this.recentList.setVisibility(View.GONE);
                        boolean hourFlag = false;
                        // hourFlag is true only for LastHour and PresentHour replies and is passed
                        // on to HistoryFragment.buildHistoryEntries.
                        if (StringUtils.equalsIgnoreCaseNullSafe(this.searchName, "LastHour")
                                || StringUtils.equalsIgnoreCaseNullSafe(this.searchName, "PresentHour"))
                            hourFlag = true;
                        // The entries come from buildHistoryEntries rather than from the reply
                        // object, and they replace the adapter's whole content each time instead
                        // of being appended.
                        List<HistoryItem> items = HistoryFragment.buildHistoryEntries(this.activity, this.wifiClient, true, 100, hourFlag);
                        if (items.size() > 0) {
                            emptyText.setVisibility(View.GONE);
                            resultsList.setVisibility(View.VISIBLE);
                            resultsList.setDivider(null);
                            resultsList.setDividerHeight(0);
                            if (resultsList.getAdapter() == null) {
                                HistoryAdapter adapter = new HistoryAdapter(this.getActivity(), items, false);
                                resultsList.setAdapter(adapter);
                            } else {
                                HistoryAdapter adapter = (HistoryAdapter) this.resultsList.getAdapter();
                                adapter.clear();
                                adapter.addAll(items);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // With no entries, only the empty text is shown; resultsList keeps
                            // whatever visibility it had.
                            emptyText.setVisibility(View.VISIBLE);
                        }
                        // Request the next page while a page key is returned
                        if (this.searchKey != null)
                            this.startSearch(this.searchName, this.searchValue, this.searchKey, false);
                        // With lastHourFlag set, one more "Last Hour" search follows with the page
                        // key cleared, and startSearch then sends LastHour. When a page key was
                        // also returned, two requests go out for the same reply.
                        if (this.lastHourFlag) {
                            this.searchKey = null;
                            this.startSearch("Last Hour", "suggested", null, false);
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds the option list as three groups, each led by a header: recent searches from the
     * database (none if no row), suggested time ranges from AppUtils.timeRangeIcons, and
     * categories from AppUtils.deviceAlertMap. Each entry's value names its group, which
     * SearchItemClickListener reads to choose the search type.
     */
    private void showSearchOptions() {
        this.resultsList.setVisibility(View.GONE);
        this.emptyText.setVisibility(View.GONE);
        this.recentList.setVisibility(View.VISIBLE);
        ArrayList<HistoryItem> items = new ArrayList<>();
        items.add(new HistoryItem(getResources().getString(2131232777)));
        HistoryDatabaseHelper db = HistoryDatabaseHelper.getInstance(this.activity);
        String recent = db.queryColumn(CurrentAlmond.getCurrentMac(), this.wifiClient.mac, "recent_searches", "json_data");
        if (recent != null) {
            List<String> current = new ArrayList<>(Arrays.asList(recent.split(",")));
            for (String h : current) {
                HistoryItem item = new HistoryItem(h, "recent");
                items.add(item);
            }
        }
        items.add(new HistoryItem(getResources().getString(2131233047)));
        Set times = AppUtils.timeRangeIcons.keySet();
        for (Object x : times) {
            String time = (String) x;
            HistoryItem item = new HistoryItem(time, "suggested");
            items.add(item);
        }
        items.add(new HistoryItem(getResources().getString(2131231803)));
        Set categories = AppUtils.deviceAlertMap.keySet();
        for (Object x : categories) {
            String category = (String) x;
            HistoryItem item = new HistoryItem(category, "category");
            items.add(item);
        }
        recentList.setOnItemClickListener(new SearchItemClickListener(this));
        // The adapter is created once and later refilled in place, so going back from the results
        // reuses it.
        if (recentList.getAdapter() == null) {
            final HistoryAdapter adapter = new HistoryAdapter(this.getActivity(), items, true);
            recentList.setAdapter(adapter);
        } else {
            final HistoryAdapter adapter = (HistoryAdapter) this.recentList.getAdapter();
            adapter.clear();
            adapter.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps search and type onto the request in this order, and the first match wins: a page key
     * repeats the previous query; then category; then Last Week, Last Day or Last Hour; then a
     * value DateHelper.matchesKnownValue accepts; then text DateHelper can normalise to a date;
     * otherwise a Domain search. For example, "Last Day" becomes type Date with DateHelper's
     * yesterday value.
     */
    public final void startSearch(String search, String type, String nextKey, boolean showDelete) {
        HistorySearchRequest request = new HistorySearchRequest();
        request.clientMac = this.wifiClient.mac;
        request.almondMac = CurrentAlmond.getCurrentMac();
        request.pageKey = nextKey;
        request.today = DateHelper.resolveRelativeDate("today");
        // For a follow-up page the arguments arrive as notify passes them: search is the previous
        // type and type is the previous value, so they are stored crosswise.
        if (nextKey != null) {
            request.searchValue = type;
            request.searchType = search;
        } else if (StringUtils.equalsIgnoreCaseNullSafe(type, "category")) {
            request.searchValue = search;
            request.searchType = "Category";
        } else if (StringUtils.equalsIgnoreCaseNullSafe(search, "Last Week")) {
            request.searchValue = DateHelper.resolveRelativeDate("today");
            request.searchType = "LastWeek";
        } else if (StringUtils.equalsIgnoreCaseNullSafe(search, "Last Day")) {
            request.searchValue = DateHelper.resolveRelativeDate("yesterday");
            request.searchType = "Date";
        } else if (StringUtils.equalsIgnoreCaseNullSafe(search, "Last Hour")) {
            // Sends the current time as HH:mm, for example 14:05, as PresentHour on a first
            // request and as LastHour when a reply set lastHourFlag.
            String hour = TimeUtils.formatDate(this.activity, String.valueOf(System.currentTimeMillis()), "HH:mm");
            Logger.e("checkHour", "hour is " + hour + " for " + System.currentTimeMillis());
            request.searchValue = hour;
            request.searchType = this.lastHourFlag ? "LastHour" : "PresentHour";
        } else if (DateHelper.matchesKnownValue(search)) {
            request.searchValue = DateHelper.findDateByWeekday(search);
            request.searchType = "Date";
        } else {
            String date = DateHelper.normalizeDate(search);
            if (date != null) {
                request.searchValue = date;
                request.searchType = "Date";
            } else {
                request.searchValue = search;
                request.searchType = "Domain";
            }
        }
        Logger.e("checkHistory", "search req ps " + request.pageKey + " today " + request.today + " value " + request.searchValue + " search " + request.searchType);
        new DownloadHistoryTask(true, this.activity, showDelete, request, null);
    }
}
