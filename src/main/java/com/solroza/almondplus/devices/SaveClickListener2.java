/*
 * Saves the grid when the button is tapped. The selection is encoded into the seven-mask schedule
 * string and compared with the stored one, which is either the device's own schedule or the
 * schedule shared by the user's clients. An unchanged schedule just closes the screen. A changed
 * one is sent as a "schedule" value request for the device, or stored through
 * UserUtil.setUserSchedule for the user. A progress dialog is then shown, and a SaveDelayThread is
 * started that may close the screen later.
 */
package com.solroza.almondplus.devices;

import android.util.Log;
import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.userdetail.UserUtil;
import com.solroza.almondplus.util.StringUtils;

final class SaveClickListener2 implements View.OnClickListener {

    final ScheduleGridFragment fragment;

    SaveClickListener2(ScheduleGridFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.schedule = ScheduleGridFragment.buildScheduleString(this.fragment, false);
        int delay = 0;
        // Device mode compares against the schedule that onResume loaded from the client.
        if (!this.fragment.fromUserPage) {
            Log.e("Schedule ", "result schedule " + this.fragment.schedule + this.fragment.genericIndexValue.rowNo);
            String initialschedule = ((ClientInfo) this.fragment.device).schedule;
            Log.e("Schedule ", " initial schedule " + initialschedule);
            if (StringUtils.equalsIgnoreCaseNullSafe(this.fragment.schedule, initialschedule)) {
                this.fragment.cancel();
                return;
            }
            this.fragment.sendValueRequest(this.fragment.genericIndexValue, this.fragment.schedule, "schedule", null, false);
        } else {
            Log.e("checkSchedule", "schedule selected is " + this.fragment.schedule + " and user schedule is " + this.fragment.getUserSchedule());
            if (StringUtils.equalsIgnoreCaseNullSafe(this.fragment.schedule, this.fragment.getUserSchedule())) {
                this.fragment.cancel();
                return;
            } else {
                UserUtil.setUserSchedule(this.fragment.schedule, this.fragment.userName);
                // Only the user path passes a non-zero value, 10000, to the progress dialog; the
                // device path passes 0.
                delay = 10000;
            }
        }
        AlmondPlusActivity.showProgressDialog(fragment.getString(R.string.progress_message_update_schedule), null, delay);
        new SaveDelayThread(this).start();
    }
}
