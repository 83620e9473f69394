package com.solroza.almondplus.cloud;

import android.os.AsyncTask;

import com.solroza.almondplus.request.CommandRequest;
import com.solroza.almondplus.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the cloud to send a password-reset mail to the given address (command 14); the reply comes
 * back as type 15.
 */
final class ResetPasswordTask extends AsyncTask<Void, Void, Boolean> {
    private final String email;

    ResetPasswordTask(String email) {
        this.email = email;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        JSONObject json = new JSONObject();
        try {
            json.put("CommandType", "ResetPassword");
            json.put("EmailID", email);
        } catch (JSONException e) {
            Logger.e("ResetPasswordTask", e.toString());
        }
        return SocketRequestWriter.sendCommand(new CommandRequest(14, json));
    }
}
