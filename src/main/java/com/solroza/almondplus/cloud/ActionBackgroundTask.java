package com.solroza.almondplus.cloud;

import com.solroza.almondplus.BaseActivity;

/**
 * Sends requests like SendRequestTask, showing the given progress text on the activity meanwhile;
 * the activity dismisses it when the reply comes.
 */
public final class ActionBackgroundTask extends SendRequestTask {

    private final BaseActivity activity;
    private final String progressText;

    public ActionBackgroundTask(BaseActivity activity, String progressText) {
        this.activity = activity;
        this.progressText = progressText;
    }

    @Override
    protected void onPreExecute() {
        if (activity != null && progressText != null) {
            activity.showProgress(progressText);
        }
    }
}
