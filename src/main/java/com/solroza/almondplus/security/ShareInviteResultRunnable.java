/*
 * Shows why a share invite failed by mapping the numeric "Reason" in the JSON response to a
 * message in owner.statusText. Codes 5 to 9 use fixed strings and any other code takes the default
 * branch. ShareFragment.showStatus is then called so the status becomes visible.
 */
package com.solroza.almondplus.security;

import org.json.JSONObject;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.Logger;

final class ShareInviteResultRunnable implements Runnable {

    final ShareFragment owner;
    final JSONObject response;

    ShareInviteResultRunnable(ShareFragment owner, JSONObject response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        // optInt gives 0 when "Reason" is missing or not numeric, which falls to the default
        // branch.
        final int reason = response.optInt("Reason");
        switch (reason) {
            case 5: {
                owner.statusText.setText(owner.getResources().getString(R.string.sharing_state_detail_access_revoked));
                break;
            }
            case 6: {
                owner.statusText.setText(owner.getResources().getString(R.string.sharing_state_detail_temporary_access_revoked));
                break;
            }
            case 7: {
                owner.statusText.setText(owner.getResources().getString(R.string.sharing_reason_number_already_invited));
                break;
            }
            case 8: {
                owner.statusText.setText(owner.getResources().getString(R.string.sharing_reason_invalid_number));
                break;
            }
            case 9: {
                owner.statusText.setText(owner.getResources().getString(R.string.sharing_reason_number_not_in_account));
                break;
            }
            // Shows the Reason field's own text: a numeric reason of 3 shows "3", and a missing
            // field shows invite_failure_text.
            default: {
                Logger.e("AlmondSharing", "Sorry, couldnt invite.");
                owner.statusText.setText(response.optString("Reason", owner.getResources().getString(R.string.invite_failure_text)));
            }
        }
        // Runs for every reason, including the default.
        ShareFragment.showStatus(owner);
    }
}
