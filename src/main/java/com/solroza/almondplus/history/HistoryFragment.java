/*
 * Shows one client's browsing history. When the view is built, the client comes from the
 * arguments, or for a user view from the user's first client with web history. The view then
 * builds the header, list and refresh controls and starts loading. Loading either sends a search
 * request through a download task or shows what is stored locally. Replies arrive in notify under
 * code 7012; they update the static paging fields nextPageToken and pageState, start further
 * downloads, trim the local store and redraw the list. Back navigation goes to the user, device or
 * sensor page through the parent container.
 */
package com.solroza.almondplus.history;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;
import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.devices.DeviceDetailFragment;
import com.solroza.almondplus.devices.SensorFragment;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.userdetail.UserDetailFragment;
import com.solroza.almondplus.userdetail.UserUtil;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class HistoryFragment extends BaseFragment {
    /**
     * Paging cursor taken from a reply's name field. It is passed to every new download task and
     * treated as a date against the latest fill date. It is cleared to null whenever loadHistory
     * starts.
     */
    public static String nextPageToken;
    /**
     * Page state taken from a reply's mac field and passed as the page argument of follow-up
     * search requests; it is null for the first request of each load.
     */
    public static String pageState;
    /**
     * Static, so one value is shared by all instances. It is set from the chosen client's
     * blockEnabled in onCreateView, and it hides the arrow and disables item clicks.
     */
    public static boolean isReadOnly;
    public static DisplayImageOptions displayImageOptions;
    public static ImageLoader imageLoader;
    public static ImageLoadingListener imageLoadingListener;
    /**
     * Codes returned by getCodes; notify reacts only to these two and ignores any other code.
     */
    private static final int[] requestIds = {7012, 30008};

    static {
        displayImageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        imageLoadingListener = new ImageLoadListener();
    }

    /**
     * Set when a reply carries no page state. Once it is set, showHistoryList leaves the adapter
     * alone if the built entry count equals the adapter's count.
     */
    public boolean stopRequesting;
    /**
     * Threshold on the stored entry count. A local reply with a filter or extra value starts a
     * FromThisDate download only while the count is below it.
     */
    public int historyLimit;
    public Context context;
    public String historyTag = "HistoryViewComponent";
    View rootView;
    LinearLayout headerLayout;
    SwipeRefreshLayout refreshLayout;
    NKTextView deviceNameView;
    NKTextView emptyView;
    NumberPicker clientPicker;
    NKTextView messageView;
    ListView historyList;
    FragmentTabHost tabHost;
    RelativeLayout pickerContainer;
    ImageView arrowButton;
    int selectedClientIndex;
    String userName;
    ClientInfo selectedDevice;
    String pendingState;
    /**
     * Read from the Position argument and passed on as position to whichever page showDevicePage
     * opens.
     */
    int position;
    boolean isFromUser;
    int color;
    /**
     * Number of entries asked for by the last showHistoryList call. It grows 20, 35, 50 and so on.
     */
    int loadedCount = 0;
    final boolean isRefreshing = false;

    public HistoryFragment() {
        this.stopRequesting = false;
    }

    /**
     * Flattens stored history into list rows. For each date key, in the map's own order, it adds a
     * header row with the long-form date and then all entries for that date. The current almond's
     * MAC, local, limit and all go straight to DateHelper.loadHistory.
     */
    public static List buildHistoryEntries(final Context context, final ClientInfo device, final boolean local, final int limit, final boolean all) {
        final HistoryResult result = DateHelper.loadHistory(context, local, device, CurrentAlmond.getCurrentMac(), limit, all);
        final List list = new ArrayList();
        for (final String s : (Set<String>) result.entries.keySet()) {
            final String formatDate = DateHelper.formatDate(s, "EEEE d MMMM yyyy");
            list.add(new HistoryItem(formatDate));
            list.addAll((Collection) result.entries.get(s));
        }
        return list;
    }

    @Override
    public final int[] getCodes() {
        return requestIds;
    }

    @Override
    public void cancel() {
        showDevicePage(false);
    }

    /**
     * Navigates away by replacing this fragment in the parent, which must be a ContainerFragment.
     * With id true it opens the sensor page. With false it opens the user detail page for a user
     * view, or otherwise the device detail page with the client's id, state as supertype, and
     * color. AlmondPlusSDK.knownMacs is first reset to an empty set.
     */
    public final void showDevicePage(boolean id) {
        AlmondPlusSDK.knownMacs = new HashSet();
        final Bundle bundle = new Bundle();
        bundle.putInt("position", this.position);
        if (!id) {
            if (this.isFromUser) {
                final UserDetailFragment userDetailFragment = new UserDetailFragment();
                userDetailFragment.setArguments(bundle);
                ((ContainerFragment) getParentFragment()).switchFragment(userDetailFragment, true);
                return;
            }
            final DeviceDetailFragment deviceDetailFragment = new DeviceDetailFragment();
            bundle.putInt("DeviceID", this.selectedDevice.id);
            bundle.putInt("DeviceSuperType", this.selectedDevice.state);
            bundle.putInt("Color", this.color);
            deviceDetailFragment.setArguments(bundle);
            ((ContainerFragment) getParentFragment()).switchFragment(deviceDetailFragment, true);
        } else {
            final SensorFragment sensorFragment = new SensorFragment();
            sensorFragment.setArguments(bundle);
            ((ContainerFragment) getParentFragment()).switchFragment(sensorFragment, true);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getActivity() is null while detached, so the host view is hidden only when there is an activity.
        if (getActivity() != null) {
            getActivity().findViewById(2131689661).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept as the context for resources, toasts and the database helper.
        // onAttach runs before onCreateView, so loadHistory can rely on it.
        this.context = activity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches any earlier root view from its parent before a new one is inflated, so the old
        // hierarchy no longer sits in its former container.
        if (this.rootView != null) {
            final ViewGroup viewGroup = (ViewGroup) this.rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this.rootView);
            }
        }
        try {
            this.rootView = inflater.inflate(R.layout.history_view_component, container, false);
        } catch (InflateException ex) {
            Logger.d("error", "occurred in HistoryViewComponent in onCreateView");
        }
        // A missing int argument reads as 0. So ClientID 0 means no client was passed, and
        // Position and Color default to 0.
        final Bundle arguments = this.getArguments();
        this.position = arguments.getInt("Position");
        this.userName = arguments.getString("UserName");
        this.isFromUser = arguments.getBoolean("isFromUser");

        this.color = arguments.getInt("Color");
        final boolean sendRequest = arguments.getBoolean("sendRequest");
        final int clientId = arguments.getInt("ClientID");

        View view;
        // A user view without a user name has nothing to show, so it goes straight back to the
        // user detail page and returns no view.
        if (this.isFromUser && this.userName == null) {
            this.showDevicePage(false);
            view = null;
        } else {
            this.rootView = inflater.inflate(R.layout.history_view_component, null);
            // The activity's tab bar is hidden while this page shows; onPause and onResume hide it
            // again.
            this.tabHost = ((AlmondPlusActivity) this.getActivity()).tabHost;
            this.tabHost.setVisibility(View.GONE);
            if (this.isFromUser && this.userName != null || !this.isFromUser) {
                // deviceId starts as the passed client id. It changes only for a user view with
                // ClientID 0, to the first cached client id whose WebHistory status is on.
                // Example: a cached list [5, 9] where only 9 has it on gives deviceId 9. If none
                // has it on, deviceId stays 0.
                int deviceId = clientId;
                if (this.isFromUser) {
                    final ArrayList list = (ArrayList) CurrentAlmond.cache.get(this.userName);
                    if (list != null && list.size() > 0) {
                        Logger.d("check", "HVC setInitialValues , deviceids are " + list.toString() + " came for id " + clientId);
                        if (clientId == 0) {
                            // take the first client of the user that has web history enabled
                            final Iterator iterator = list.iterator();
                            while (iterator.hasNext()) {
                                final int data = (Integer) iterator.next();
                                if (UserUtil.getClientStatus(ClientResponseProcessor.findClientById(data), "WebHistory")) {
                                    deviceId = data;
                                    break;
                                }
                            }
                        }
                    }
                }
                // A client that is not found sends the user away (a device view to the sensor
                // page) and yields no view; a client with blocking enabled
                // makes the page read-only, with no arrow button and no item clicks.
                this.selectedDevice = ClientResponseProcessor.findClientById(deviceId);
                if (this.selectedDevice == null) {
                    this.showDevicePage(!this.isFromUser);
                    return null;
                } else if (this.selectedDevice.blockEnabled) {
                    HistoryFragment.isReadOnly = true;
                } else {
                    HistoryFragment.isReadOnly = false;
                }
            }
            this.headerLayout = (LinearLayout) this.rootView.findViewById(R.id.headerLayoutHistory);
            this.deviceNameView = (NKTextView) this.headerLayout.findViewById(R.id.tvDeviceName);
            this.messageView = (NKTextView) this.headerLayout.findViewById(R.id.tvEmptyHistory);
            // The header message shows the client name cut by ParseUtils.truncate to 15.
            // selectClient later writes the full name here, uncut.
            this.messageView.setText(ParseUtils.truncate(this.selectedDevice.name, 15));
            this.headerLayout.findViewById(R.id.btnBrowserConfig).setOnClickListener(new ClearHistoryClickListener(this));
            this.pickerContainer = (RelativeLayout) this.headerLayout.findViewById(R.id.pickerContainer);
            this.clientPicker = (NumberPicker) this.headerLayout.findViewById(R.id.pickerHistory);
            // Only a user view can switch clients, so only it gets the picker toggle; a device
            // view hides the picker.
            if (this.isFromUser) {
                this.pickerContainer.setOnClickListener(new ClientPickerToggleListener(this));
            } else {
                this.clientPicker.setVisibility(View.GONE);
            }
            // The title shows the user name with pipes turned into spaces for a user view, or the
            // client's name for a device view.
            final LinearLayout linearLayout = (LinearLayout) this.rootView.findViewById(R.id.client_name_details);
            ((NKTextView) linearLayout.findViewById(R.id.client_name)).setText(this.isFromUser ? ClientResponseProcessor.replacePipesWithSpaces(this.userName) : this.selectedDevice.name);
            linearLayout.findViewById(R.id.imageViewLogo).setOnClickListener(new ClearHistoryClickListener2(this));
            this.arrowButton = (ImageView) linearLayout.findViewById(R.id.collapseButton);
            this.arrowButton.setOnClickListener(new OpenClientDialogClickListener(this));

            // Cleared on each view build, so a stop left from an earlier load does not hold back
            // list updates.
            stopRequesting = false;

            this.refreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.historyRefreshLayout);
            this.emptyView = (NKTextView) this.rootView.findViewById(R.id.historyEmptyLayout);
            this.emptyView.setVisibility(View.GONE);
            this.historyList = (ListView) this.rootView.findViewById(R.id.historyListView);
            this.historyList.setDivider(null);

            // Sets up the global ImageLoader singleton each time the view is built. It uses a
            // lower thread priority, one cached size per image in memory, MD5-named disk files and
            // a 50 MB disk cache (50 * 1024 * 1024 bytes). Tasks run last-in-first-out, so the
            // newest requests load first.
            HistoryFragment.imageLoader = ImageLoader.getInstance();
            final Context loaderContext = this.getContext();
            final ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(loaderContext);
            config.threadPriority(Thread.NORM_PRIORITY - 2);
            config.denyCacheImageMultipleSizesInMemory();
            config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
            config.diskCacheSize(50 * 1024 * 1024);
            config.tasksProcessingOrder(QueueProcessingType.LIFO);
            ImageLoader.getInstance().init(config.build());
            L.writeLogs(false);
            // The arrow visibility below is set after loading, so it overrides any visibility that
            // loadHistory or showHistoryList chose.
            this.loadHistory(sendRequest);
            this.historyList.setOnScrollListener(new HistoryScrollListener(this));
            if (!HistoryFragment.isReadOnly) {
                this.arrowButton.setVisibility(View.VISIBLE);
                this.historyList.setOnItemClickListener(new HistoryItemClickListener2(this));
            } else {
                this.arrowButton.setVisibility(View.GONE);
            }
            this.refreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3, R.color.refresh_progress_4);
            this.refreshLayout.setOnRefreshListener(new RefreshListener(this));
            view = this.rootView;
        }
        return view;
    }

    /**
     * Starts a fresh load. It clears both paging fields and sets the header label. The label is
     * the browsing-history text when the WebHistory check with true passes. Otherwise it is the
     * offline text when block is 1, or the no-device text. Then it sends a request, shows stored
     * entries, or hides the list area.
     */
    private void loadHistory(final boolean sendRequest) {
        HistoryFragment.pageState = (HistoryFragment.nextPageToken = null);
        int string;
        if (!UserUtil.getClientStatus(this.selectedDevice, "WebHistory", true)) {
            if (this.selectedDevice.block == 1) {
                string = R.string.almond_offline_message;
            } else {
                string = R.string.no_device_selected;
            }
            this.deviceNameView.setText(this.context.getResources().getString(string));
        } else {
            this.deviceNameView.setText(this.context.getResources().getString(R.string.browsing_history_page_label));
            string = 0;
        }
        // A request goes out only when sendRequest is true and the WebHistory check with false
        // passes. It asks for today with no filter and a null page state, and it shows a progress
        // dialog.
        if (sendRequest && UserUtil.getClientStatus(this.selectedDevice, "WebHistory", false)) {
            Logger.e("checkHistory", "sending initial request with pagestate as null");
            final HistorySearchRequest historySearchRequest = new HistorySearchRequest(CurrentAlmond.getCurrentMac(), this.selectedDevice.mac, null, DateHelper.resolveRelativeDate("today"), "", "");
            // The count field is 1 for a client with blocking enabled and 0 otherwise; every
            // request built here follows this rule.
            historySearchRequest.count = this.selectedDevice.blockEnabled ? "1" : "0";
            // nextPageToken is null here, having been cleared at the start of this method.
            new DownloadHistoryTask(false, this.context, false, historySearchRequest, HistoryFragment.nextPageToken);
            AlmondPlusActivity.showProgressDialog(this.getResources().getString(R.string.get_history_dialog_message), null, 0);
        } else if (string != R.string.no_device_selected) {
            this.showHistoryList();
        } else {
            this.emptyView.setVisibility(View.GONE);
            this.refreshLayout.setVisibility(View.GONE);
            this.historyList.setVisibility(View.GONE);
            this.arrowButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPause() {
        Logger.e("HVC", "onPause");
        super.onPause();
        if (this.tabHost != null) {
            this.tabHost.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to the client with the given name and reloads with a request. An unknown name
     * changes nothing except hiding the picker.
     */
    public final void selectClient(final String s) {
        this.clientPicker.setVisibility(View.GONE);
        final ClientInfo clientByName = ClientResponseProcessor.findClientByName(s);
        if (clientByName != null) {
            this.selectedDevice = clientByName;
            this.messageView.setText(clientByName.name);
            this.loadHistory(true);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.tabHost != null) {
            this.tabHost.setVisibility(View.GONE);
        }
        Analytics.sendScreen("Browsing History Page");
    }

    /**
     * Handles replies; a null request is ignored. Code 30008 posts a ClientLoadRunnable to the UI
     * thread. Code 7012 dismisses any progress dialog and then handles a history reply, but only
     * when its value matches the selected client's MAC, ignoring case. Replies for any other
     * client change nothing else.
     */
    @Override
    public final void notify(final int i, final CloudRequest request) {
        Logger.e("SDK", "onDataAvailable in HistoryViewComponent");
        if (request != null) {
            if (i == 30008) {
                this.getActivity().runOnUiThread(new ClientLoadRunnable(this));
            } else if (i == 7012) {
                if (AlmondPlusActivity.progressDialog != null) {
                    AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
                }
                final HistoryRequest historyRequest = (HistoryRequest) request;
                // A reply with JSON for this client whose filter contains ClearHistory confirms a
                // clear. It shows a toast, clears local data through UserUtil, then reloads with a
                // fresh request.
                if (historyRequest.json != null && StringUtils.equalsIgnoreCaseNullSafe(this.selectedDevice.mac, historyRequest.value) && historyRequest.filter.contains("ClearHistory")) {
                    messageToast = Toast.makeText(context, context.getResources().getString(R.string.clear_history_success_message), Toast.LENGTH_SHORT);
                    messageToast.show();

                    UserUtil.clearHistory(historyRequest.filter, historyRequest.value, historyRequest.label3, context);
                    this.loadHistory(true);
                } else if (StringUtils.equalsIgnoreCaseNullSafe(this.selectedDevice.mac, historyRequest.value)) {
                    final HistoryDatabaseHelper instance = HistoryDatabaseHelper.getInstance(this.context);
                    final String mac = historyRequest.mac;
                    final String filter = historyRequest.filter;

                    // Only replies with an empty filter or FromThisDate drive paging; a null
                    // filter or any other filter stops here.
                    if (filter != null && (filter.isEmpty() || StringUtils.equalsIgnoreCaseNullSafe(filter, "FromThisDate"))) {
                        // Stored entry count for this client on the current almond. It is compared
                        // below with the 500-entry cap and with historyLimit.
                        final int countHistory = instance.countHistory(this.selectedDevice.mac, CurrentAlmond.getCurrentMac());
                        Logger.e("checkHistory", "current count for this client is " + countHistory);
                        // A non-blank mac in the reply means more pages: the mac becomes pageState
                        // and the reply's name becomes nextPageToken.
                        if (!StringUtils.isBlank(mac)) {
                            HistoryFragment.pageState = mac;
                            HistoryFragment.nextPageToken = historyRequest.name;
                            // Remote replies redraw the list at once, before any next page is
                            // asked for.
                            if (historyRequest.isRemote) {
                                this.showHistoryList();
                            }
                            final String latestFillDate = instance.getLatestFillDate(this.selectedDevice.mac, CurrentAlmond.getCurrentMac());
                            // First case: a non-local reply whose next page date is after the
                            // latest stored fill date fetches the next page. If more than 500
                            // entries are stored, the oldest date is dropped first.
                            if (!historyRequest.isLocal && latestFillDate != null && HistoryFragment.nextPageToken != null && DateHelper.isDateAfter(HistoryFragment.nextPageToken, latestFillDate)) {
                                // Example: with 520 stored entries, every row of the oldest date
                                // goes from both browsing_history and history_fill before the
                                // request, keeping the store bounded.
                                if (countHistory > 500) {
                                    // keep the local store bounded by dropping the entries of the oldest date
                                    final String oldestDate = instance.getOldestDate(this.selectedDevice.mac, CurrentAlmond.getCurrentMac());
                                    final String almondMac = CurrentAlmond.getCurrentMac();
                                    final String clientMac = this.selectedDevice.mac;
                                    // rawQuery runs its statement only when the cursor is first
                                    // moved, so the moveToFirst calls are what carry out these
                                    // deletes. Rows match on almond MAC, client MAC and the oldest
                                    // date.
                                    final SQLiteDatabase database = instance.getReadableDatabase();
                                    final String[] selectionArgs = {String.valueOf(almondMac), String.valueOf(clientMac), String.valueOf(oldestDate)};
                                    final Cursor cursor = database.rawQuery("delete FROM browsing_history where almondMAC = ? and clientMAC = ? and Date = ? ;", selectionArgs);
                                    if (cursor != null) {
                                        cursor.moveToFirst();
                                    }
                                    cursor.close();
                                    final Cursor fillCursor = database.rawQuery("delete FROM history_fill where almondMAC = ? and clientMAC = ? and Date = ? ;", selectionArgs);
                                    if (fillCursor != null) {
                                        fillCursor.moveToFirst();
                                    }
                                    fillCursor.close();
                                }
                                final HistorySearchRequest historySearchRequest = new HistorySearchRequest(CurrentAlmond.getCurrentMac(), this.selectedDevice.mac, HistoryFragment.pageState, DateHelper.resolveRelativeDate("today"), "", "");
                                historySearchRequest.count = this.selectedDevice.blockEnabled ? "1" : "0";
                                new DownloadHistoryTask(false, this.context, false, historySearchRequest, HistoryFragment.nextPageToken);
                            } else if (!historyRequest.isLocal && latestFillDate == null) {
                                if (countHistory < 500) {
                                    final HistorySearchRequest historySearchRequest3 = new HistorySearchRequest(CurrentAlmond.getCurrentMac(), this.selectedDevice.mac, HistoryFragment.pageState, DateHelper.resolveRelativeDate("today"), "", "");
                                    historySearchRequest3.count = this.selectedDevice.blockEnabled ? "1" : "0";
                                    new DownloadHistoryTask(false, this.context, false, historySearchRequest3, HistoryFragment.nextPageToken);
                                } else if (DateHelper.isToday(HistoryFragment.nextPageToken)) {
                                    final HistorySearchRequest historySearchRequest5 = new HistorySearchRequest(CurrentAlmond.getCurrentMac(), this.selectedDevice.mac, HistoryFragment.pageState, DateHelper.resolveRelativeDate("today"), "", "");
                                    historySearchRequest5.count = this.selectedDevice.blockEnabled ? "1" : "0";
                                    new DownloadHistoryTask(false, this.context, false, historySearchRequest5, HistoryFragment.nextPageToken);
                                }
                            } else if (historyRequest.isLocal) {
                                this.showHistoryList();
                                if ((!historyRequest.filter.isEmpty() || !historyRequest.extra.isEmpty()) && countHistory < this.historyLimit) {
                                    final HistorySearchRequest historySearchRequest7 = new HistorySearchRequest(CurrentAlmond.getCurrentMac(), this.selectedDevice.mac, HistoryFragment.pageState, DateHelper.resolveRelativeDate("today"), "FromThisDate", historyRequest.extra);
                                    historySearchRequest7.count = this.selectedDevice.blockEnabled ? "1" : "0";
                                    new DownloadHistoryTask(false, this.context, true, historySearchRequest7, HistoryFragment.nextPageToken);
                                }
                            }
                        } else if (mac == null || StringUtils.isBlank(mac)) {
                            Logger.e("checkHistory", "pagestate is null and setting stopRequesting");
                            this.stopRequesting = true;
                            if (historyRequest.isHeader) {
                                final String value = historyRequest.value;
                                final String label3 = historyRequest.label3;
                                final HistoryDatabaseHelper instance2 = HistoryDatabaseHelper.getInstance(this.context);
                                if ("ClearHistory".equalsIgnoreCase("ClearHistory")) {
                                    instance2.deleteHistory(label3, value);
                                    Logger.e("checkCount", "after deleting " + instance2.countHistory(value, label3));
                                }

                            }
                            this.showHistoryList();
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads stored entries with a growing limit: 20 on the first call, then 15 more each time (20,
     * 35, 50 and so on). The limit is saved in loadedCount even when fewer entries come back.
     */
    public final void showHistoryList() {
        Logger.e("checkHistory", "in showHistoryList");
        int n;
        if (loadedCount == 0) {
            n = 20;
        } else {
            n = loadedCount + 15;
        }
        final List buildHistoryEntries = buildHistoryEntries(this.context, this.selectedDevice, false, n, false);
        loadedCount = n;
        Logger.e("checkHistory", "size of adapter is " + buildHistoryEntries.size());
        // With no entries, the empty message shows only when the WebHistory check with false
        // passes. The list, refresh layout and arrow are hidden either way.
        if (buildHistoryEntries.size() == 0) {
            if (!UserUtil.getClientStatus(this.selectedDevice, "WebHistory", false)) {
                this.emptyView.setVisibility(View.GONE);
            } else {
                this.emptyView.setVisibility(View.VISIBLE);
            }
            this.refreshLayout.setVisibility(View.GONE);
            this.historyList.setVisibility(View.GONE);
            this.arrowButton.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            this.refreshLayout.setVisibility(View.VISIBLE);
            // The arrow returns only for a client without blocking; a read-only page keeps it
            // hidden.
            if (!HistoryFragment.isReadOnly) {
                this.arrowButton.setVisibility(View.VISIBLE);
            }
            this.historyList.setVisibility(View.VISIBLE);
            // The adapter is rebound unless paging has stopped and the built count equals the
            // adapter's count. For example, after a stop with 35 rows shown and 35 built, nothing
            // changes. Without an adapter a new one is created. Otherwise the existing one is
            // cleared, refilled and notified.
            if (this.historyList.getAdapter() == null || buildHistoryEntries.size() != this.historyList.getAdapter().getCount() || !this.stopRequesting) {
                if (this.historyList.getAdapter() == null) {
                    this.historyList.setAdapter(new HistoryAdapter(this.getActivity(), buildHistoryEntries, false));
                } else {
                    final HistoryAdapter historyAdapter = (HistoryAdapter) this.historyList.getAdapter();
                    historyAdapter.clear();
                    historyAdapter.addAll(buildHistoryEntries);
                    historyAdapter.notifyDataSetChanged();
                }
            } else {
                Logger.e("checkHistory", "showHistoryList , returning because of conditions and size is " + buildHistoryEntries.size());
            }
        }
    }
}
