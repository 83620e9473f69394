/*
 * Maps numeric account error codes to localized message strings, all read in the constructor from
 * the resources of the context held by the ResponseMessages passed in. Callers look a message up
 * by code through the inherited SparseArray methods.
 */
package com.solroza.almondplus.accounts;

import android.util.SparseArray;

import com.solroza.almondplus.R;

/**
 * Each int code maps straight to its message. Looking up a code that has no entry gives null from
 * get.
 */
final class ErrorMessages extends SparseArray<String> {

    final ResponseMessages accounts;

    /**
     * Every string is resolved here, at construction, so the messages reflect the context's
     * resources as they were when this object was built. accounts and its context must be non-null
     * or construction fails.
     */
    ErrorMessages(final ResponseMessages accounts) {
        this.accounts = accounts;
        // Codes 11 to 14 are added before 5 to 10. SparseArray.append accepts keys in any order
        // and falls back to a sorted put when a key is smaller than the last one. Codes 11 and 14
        // share one message, as do 16 to 19 and 21 to 24.
        append(11, accounts.context.getResources().getString(R.string.wrongUserEmail));
        append(12, accounts.context.getResources().getString(R.string.emailAlreadyExists));
        append(13, accounts.context.getResources().getString(R.string.charlimitExceeds));
        append(14, accounts.context.getResources().getString(R.string.wrongUserEmail));
        append(5, accounts.context.getResources().getString(R.string.createAccountFailed));
        append(6, accounts.context.getResources().getString(R.string.forgotPasscodeFailed));
        append(7, accounts.context.getResources().getString(R.string.invalidVerificationCode));
        append(8, accounts.context.getResources().getString(R.string.invalidUserNameOrPassword));
        append(9, accounts.context.getResources().getString(2131230975));
        append(10, accounts.context.getResources().getString(R.string.mismatchPasscode));
        append(15, accounts.context.getResources().getString(R.string.updatePasscodeFailed));
        append(16, accounts.context.getResources().getString(R.string.updatePasswordFailed));
        append(17, accounts.context.getResources().getString(R.string.updatePasswordFailed));
        append(18, accounts.context.getResources().getString(R.string.updatePasswordFailed));
        append(19, accounts.context.getResources().getString(R.string.updatePasswordFailed));
        append(20, accounts.context.getResources().getString(R.string.updateUserNameFailed));
        append(21, accounts.context.getResources().getString(R.string.updateEmailFailed));
        append(22, accounts.context.getResources().getString(R.string.updateEmailFailed));
        append(23, accounts.context.getResources().getString(R.string.updateEmailFailed));
        append(24, accounts.context.getResources().getString(R.string.updateEmailFailed));
        append(25, accounts.context.getResources().getString(R.string.failedExisting));
        // This entry is read through Context.getString rather than getResources().getString. Both
        // read the same resources.
        append(26, accounts.context.getString(R.string.emailPasscodeLinked));
        append(27, accounts.context.getResources().getString(2131231356));
    }
}
