/*
 * Waits five seconds after a save. It then posts a ReturnToUiRunnable on the UI thread, but only
 * if the fragment still has an activity and AlmondPlusSDK.offline is still true, a flag that the
 * fragment clears in onPause.
 */
package com.solroza.almondplus.devices;

import com.solroza.almondplus.sdk.AlmondPlusSDK;

final class SaveDelayThread extends Thread {

    final SaveClickListener2 saveListener;

    SaveDelayThread(SaveClickListener2 saveListener) {
        super();
        this.saveListener = saveListener;
    }

    public void run() {
        try {
            Thread.sleep(5000);
        } catch (Exception e1) {
        }
        if (this.saveListener.fragment.getActivity() != null && AlmondPlusSDK.offline) {
            this.saveListener.fragment.getActivity().runOnUiThread(new ReturnToUiRunnable(this));
        }
    }
}
