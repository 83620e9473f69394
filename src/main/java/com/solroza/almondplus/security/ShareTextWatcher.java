/*
 * After each edit, works out whether ShareFragment's primary button should look enabled and passes
 * the result to ShareFragment.updatePrimaryButtonColor. On "Share" the primary input must be
 * non-blank, and on "AddEmail" both inputs must be non-blank. On "AddPin" the primary input must
 * also be exactly four characters. Other screen names make no call.
 */
package com.solroza.almondplus.security;

import android.text.Editable;
import android.text.TextWatcher;

import com.solroza.almondplus.util.StringUtils;

final class ShareTextWatcher implements TextWatcher {

    final ShareFragment owner;

    ShareTextWatcher(ShareFragment owner) {
        this.owner = owner;
    }

    /**
     * Only afterTextChanged does any work; the other callbacks are empty.
     */
    @Override
    public final void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
        boolean flag = true;
        String field1Value = owner.primaryInput.getText().toString();
        if (StringUtils.equalsIgnoreCaseNullSafe(owner.screenName, "Share")) {
            if (StringUtils.isBlank(field1Value)) {
                flag = false;
            }
            ShareFragment.updatePrimaryButtonColor(owner, flag);
        } else {
            // The secondary input is read for every screen other than "Share", including names
            // that match no branch.
            String field2Value = owner.secondaryInput.getText().toString();
            if (StringUtils.equalsIgnoreCaseNullSafe(owner.screenName, "AddEmail")) {
                if (StringUtils.isBlank(field2Value) || StringUtils.isBlank(field1Value)) {
                    flag = false;
                }
                ShareFragment.updatePrimaryButtonColor(owner, flag);
            } else if (StringUtils.equalsIgnoreCaseNullSafe(owner.screenName, "AddPin")) {
                // Primary "123" with secondary "x" fails, and primary "1234" with "x" passes.
                if (StringUtils.isBlank(field2Value) || StringUtils.isBlank(field1Value) || (field1Value.length() != 4)) {
                    flag = false;
                }
                ShareFragment.updatePrimaryButtonColor(owner, flag);
            }
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int start,
                                        final int before, final int count) {
    }

}
