/*
 * Drives paging of the history list. On each scroll callback it checks whether the last row is
 * fully in view. If so, it compares the number of rows the fragment shows with the number stored
 * for this client and Almond. If the display has caught up, it prepares a cloud
 * HistorySearchRequest and shows a progress dialog; otherwise it has the fragment show more stored
 * rows. Paging state lives in HistoryFragment's static pageState and nextPageToken.
 */
package com.solroza.almondplus.history;

import android.widget.AbsListView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.Logger;

final class HistoryScrollListener implements AbsListView.OnScrollListener {
    final HistoryFragment fragment;

    HistoryScrollListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean loadMore = false;

        if ((fragment.historyList != null) && (fragment.historyList.getAdapter() != null)) {
            // the last row is fully visible: the list has been scrolled to its end
            if ((fragment.historyList.getLastVisiblePosition() == fragment.historyList.getAdapter().getCount() - 1) &&
                    (fragment.historyList.getChildAt(fragment.historyList.getChildCount() - 1) != null) &&
                    fragment.historyList.getChildAt(fragment.historyList.getChildCount() - 1).getBottom() <= fragment.historyList.getHeight()) {
                HistoryDatabaseHelper databaseHelper = HistoryDatabaseHelper.getInstance(fragment.context);
                int count = databaseHelper.countHistory(fragment.selectedDevice.mac, CurrentAlmond.getCurrentMac());
                Logger.e("checkHistory", "came to end of scroll, display count is " + fragment.loadedCount + " and total count is " + count);
                // A cloud request is prepared only if loadedCount has reached the stored count and
                // stopRequesting is false. historyLimit then targets 100 more rows; for example,
                // 500 stored rows give 600.
                if ((fragment.loadedCount >= count) && (!fragment.stopRequesting)) {
                    fragment.historyLimit = (count + 100);
                    Logger.e("checkHistory", "will send request with target count as " + fragment.historyLimit);
                    String currentEarliestDate = databaseHelper.getOldestDate(fragment.selectedDevice.mac, CurrentAlmond.getCurrentMac());
                    // loadMore continues the current paged query, chosen when the oldest stored
                    // entry is from today or no fill date has been recorded yet.
                    if (DateHelper.isToday(currentEarliestDate) || (databaseHelper.getLatestFillDate(fragment.selectedDevice.mac, CurrentAlmond.getCurrentMac()) == null)) {
                        loadMore = true;
                    }
                    String todaysDate;
                    HistorySearchRequest request;
                    if (loadMore) {
                        todaysDate = DateHelper.resolveRelativeDate("today");
                        request = new HistorySearchRequest(CurrentAlmond.getCurrentMac(), fragment.selectedDevice.mac, HistoryFragment.pageState, todaysDate, "", "");
                        // count carries the client's blockEnabled flag as "1" or "0".
                        request.count = fragment.selectedDevice.blockEnabled ? "1" : "0";
                        DownloadHistoryTask downloadHistoryTask = new DownloadHistoryTask(false, fragment.context, true, request, HistoryFragment.nextPageToken);
                        AlmondPlusActivity.showProgressDialog(fragment.getResources().getString(2131232363), null, 0);
                        // Returning here keeps the date-based request below from also being
                        // prepared.
                        return;
                    }
                    if (currentEarliestDate != null) {
                        // Otherwise a new query starts: both paging fields are cleared, and the
                        // request asks for entries FromThisDate, using the oldest stored date.
                        HistoryFragment.pageState = null;
                        HistoryFragment.nextPageToken = null;
                        todaysDate = DateHelper.resolveRelativeDate("today");
                        request = new HistorySearchRequest(CurrentAlmond.getCurrentMac(), fragment.selectedDevice.mac, null, todaysDate, "FromThisDate", currentEarliestDate);
                        request.count = (fragment.selectedDevice.blockEnabled ? "1" : "0");
                        DownloadHistoryTask downloadHistoryTask = new DownloadHistoryTask(false, fragment.context, true, request, HistoryFragment.nextPageToken);
                        AlmondPlusActivity.showProgressDialog(fragment.getResources().getString(2131232363), null, 0);
                    }
                } else {
                    // Stored rows that are not yet displayed are shown instead of contacting the
                    // cloud.
                    fragment.showHistoryList();
                }
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
