/*
 * Does UI-thread work after UserDetailFragment is notified by the cloud. It either leaves the
 * screen or rebuilds the user's details.
 */
package com.solroza.almondplus.userdetail;

import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.StringUtils;

final class DataAvailableRunnable implements Runnable {
  final UserDetailFragment fragment;
  final int commandType;
  DataAvailableRunnable(UserDetailFragment fragment, int commandType) {
    this.fragment = fragment;
    this.commandType = commandType;
  }

  public final void run() {
    // A group filter of All means no single user is selected, so the screen backs out and does not
    // refresh.
    if (StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.groupFilter, "All")) {
      fragment.cancel();
      return;
    }
    // Only command 30008 together with the static flag causes a rebuild. Clearing the flag first
    // makes the popup and rebuild happen once each time the flag is set.
    if (commandType == 30008 && UserDetailComponent.refreshOnLoad) {
      UserDetailComponent.refreshOnLoad=false;
      NetworkAdapter.showUsageDateResetPopup(fragment.context4, fragment.userName, true, 0);
      fragment.populateDetails();
    }

  }
}
