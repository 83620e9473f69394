/*
 * Looks up the display message for a numeric status code, such as the validation ids used by the
 * dialog listeners or the "Reason" codes of cloud responses. The lookup goes into an ErrorMessages
 * table built with this instance.
 */
package com.solroza.almondplus.accounts;

import android.content.Context;
import android.util.SparseArray;

import com.solroza.almondplus.util.Logger;

public final class ResponseMessages
{
    final Context context;
    private SparseArray messages;

    public ResponseMessages(Context context)
    {
        this.context = context;
        messages = new ErrorMessages(this);
    }

    public final String getMessage(int status)
    {
        Logger.d("jdoe1", "came to getString");
        return (String) messages.get(status);
    }
}
