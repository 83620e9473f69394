/*
 * Handles a click on one of the fragment's feature icons, identified by a key such as "DataUsage".
 * The icon's tag holds the state that setStateIcon drew, and that value is passed to
 * UserUtil.setUserProperty with the key while a progress dialog shows. The returned code decides
 * whether a failure dialog appears and whether the fragment waits to show the data usage reset
 * popup.
 */
package com.solroza.almondplus.wifiTab;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.devices.DeviceTextHelper;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.userdetail.UserUtil;
import com.solroza.almondplus.util.StringUtils;

final class TabClickListener implements View.OnClickListener {
    final WifiTabFragment fragment;
    final String key;

    TabClickListener(final WifiTabFragment wifiTabFragment, final String key) {
        this.fragment = wifiTabFragment;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        // The tag must be the Integer set by WifiTabFragment.setStateIcon; unboxing throws if the
        // tag is null.
        int tagVal = (Integer) v.getTag();
        String progressMsg = this.fragment.getResources().getString(R.string.progress);
        AlmondPlusActivity.showProgressDialog(progressMsg, null, 5000);
        int errCode = UserUtil.setUserProperty(key, null, tagVal, true);
        // The dialog is closed and a message shown when the code is 0 or differs from the client
        // count. For example, with 3 clients, a code of 3 leaves the progress dialog up, while a
        // code of 2 or 0 shows the message.
        if (errCode == 0 || errCode != CurrentAlmond.clientsById.size()) {
            AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
            // A key matching none of the four branches keeps msg empty, and the dialog is still
            // shown.
            String msg = "";
            Resources resources = fragment.activity.getResources();
            if (StringUtils.equalsIgnoreCaseNullSafe(this.key,"DataUsage")) {
                msg = resources.getString(R.string.wifiTab_dataUsageSetBackFailed);
            } else if (StringUtils.equalsIgnoreCaseNullSafe(this.key,"webHistory")) {
                msg = resources.getString(R.string.wifiTab_dataUsageSetBackFailed);
            } else if (StringUtils.equalsIgnoreCaseNullSafe(this.key,"iotScanner")) {
                msg = "iot scanner";
            } else if (StringUtils.equalsIgnoreCaseNullSafe(this.key,"iotSecurity")) {
                msg = resources.getString(R.string.wifiTab_dataUsageSetBackFailed);
            }
            DeviceTextHelper.showInfoDialog(msg, (Activity) fragment.activity);
        }
        // Any nonzero code for DataUsage sets the flag that UsageResetPopupRunnable checks before
        // opening the day picker. With 3 clients and a code of 2, both the failure dialog and this
        // flag apply.
        if(errCode != 0 && StringUtils.equalsIgnoreCaseNullSafe(this.key,"DataUsage")){
            fragment.usageResetPending = true;
        }
    }
}
