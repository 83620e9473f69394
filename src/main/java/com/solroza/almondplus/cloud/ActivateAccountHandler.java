/*
 * Updates the account activation screen from messages posted to this handler. A message with what
 * 11 carries a BaseMessage send result: the progress dialog is dismissed, then a success shows a
 * green confirmation and a failure shows a failure heading plus red error text. Any other message
 * goes to the current activity's handleStatusMessage.
 */
package com.solroza.almondplus.cloud;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.solroza.almondplus.BaseActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.BaseMessage;
import com.solroza.almondplus.util.AppUtils;

final class ActivateAccountHandler extends Handler
{
   final ActivateAccount activity;
   
   ActivateAccountHandler(ActivateAccount activity)
   {
      super();
      this.activity = activity;
   }
   
   @Override
   public final void handleMessage(Message msg) {
      Boolean okForNext = false;
      // A message with a null obj is dropped, even when it is not a what-11 message.
      if (msg.obj != null) {
         final Resources res = activity.getResources();

         if ( msg.what == 11 ) {
            final BaseMessage response = (BaseMessage) msg.obj;
            AlmondProgressDialog.dismissProgress(activity.progressDialog);

            final Boolean theStatus = response.isSuccess();

            final TextView heading = (TextView) activity.findViewById(R.id.activationSucess);
            final TextView textMsg = (TextView) activity.findViewById(R.id.String55);

            // On success only the message text changes and the heading keeps its layout text.
            if ( theStatus ) {
               textMsg.setText(res.getString(R.string.email_sent_successfully));
               textMsg.setTextColor(activity.getResources().getColor(R.color.green_state));
            }
            else {
               heading.setText(res.getString(R.string.email_send_failed));

               // The response error code is mapped through AppUtils to a resource id, which is
               // then read as a string.
               int stringId = AppUtils.getDeviceIconResId(response.getErrorCode());

               textMsg.setText(res.getString(stringId));
               textMsg.setTextColor(Color.RED);
            }
         }
         else {
            ((BaseActivity) activity.currentActivity).handleStatusMessage(msg);
         }
      }
   }
}
