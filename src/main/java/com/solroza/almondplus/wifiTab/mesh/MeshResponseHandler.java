/*
 * Applies one MeshResponse to the Mesh_Refactor add-node wizard, which shares its state through
 * fields such as currentScreen, alertDialog, connectionLost and slaveUniqueName. Each command type
 * stops the timer or dismisses progress as needed, then moves the wizard one step. Screens 1 or 2
 * go to 3 on an addable list, 3 goes to 4 on blink success, 4 goes to 5 on a matching add, and 5
 * goes to 6 on rename. Each move checks currentScreen first, so a late or repeated reply does not
 * move the wizard from any other screen.
 */
package com.solroza.almondplus.wifiTab.mesh;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.mesh.MeshResponse;
import com.solroza.almondplus.mesh.SlaveCommand;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.NameCountParser;
import com.solroza.almondplus.request.RouterRequest;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

final class MeshResponseHandler implements Runnable
{
	final MeshResponse response;
	final Mesh_Refactor refactor;

	MeshResponseHandler(Mesh_Refactor refactor, MeshResponse response)
	{
		this.refactor = refactor;
		this.response = response;
	}

	@Override
	public final void run()
	{
		if (response == null || response.commandType == null)
		{
			return;
		}
		if (response.commandType.equals("CheckForAddableWiredSlaveMobile") || response.commandType.equals("CheckForAddableWirelessSlaveMobile"))
		{

			// slaveUniqueNames is a static list on MeshResponse. The move to screen 3 also needs
			// isSlaveListComplete to return false.
			if (response.success && MeshResponse.slaveUniqueNames.size() != 0)
			{ // slave list not empty
				if (!refactor.isSlaveListComplete())
				{
					refactor.stopTimer();
					AlmondProgressDialog.dismissProgress(refactor.alertDialog);
					if (refactor.currentScreen == 1 || refactor.currentScreen == 2)
					{
						refactor.showScreen(3);
					}

				}
			}
		}
		else if (response.commandType.equals("BlinkLedMobile"))
		{
			if (!response.success)
			{
				Logger.d("Mesh_Refactor", "in mesh response" + response.success + "cmd type MESH_BLINK_LED");
			}
			else
			{
				AlmondProgressDialog.dismissProgress(refactor.alertDialog);
				if (refactor.currentScreen == 3)
				{
					refactor.showScreen(4);
				}

			}
		}
		else if (response.commandType.equals("DynamicAddWiredSlaveMobile") || response.commandType.equals("DynamicAddWirelessSlaveMobile"))
		{
			Logger.d("Mesh_Refactor", refactor.slaveUniqueName + "got slave unique name " + response.slaveUniqueName);
			// Removing the dismiss listener before dismissing keeps a listener such as
			// DialogDismissListener from adding its timeout alert on top of the alert chosen
			// below.
			refactor.stopTimer();
			if(refactor.alertDialog != null) {
				refactor.alertDialog.setOnDismissListener(null);
			}
			if (!response.success)
			{
				Logger.d("Mesh_Refactor", "in mesh response" + response.success + "cmd type MESH_ADD_WIRED or wireless_SLAVE");

				// On failure, reason is read with no null check. A reason containing "Poor" gives
				// the formatted message with selectedName; any other reason gives the timeout
				// message.
				if (response.reason.contains("Poor"))
				{

					if(refactor.alertDialog != null) {
						refactor.alertDialog.setOnDismissListener(null);
					}
					AlmondProgressDialog.dismissProgress(refactor.alertDialog);
					refactor.showAlert(String.format(refactor.resources.getString(R.string.unable_to_connect_error_povited), refactor.selectedName));
				}
				else
				{
					AlmondProgressDialog.dismissProgress(refactor.alertDialog);
					refactor.showAlert(refactor.resources.getString(R.string.mesh_timeout_message));
				}
			}
			else
			{
				// A successful add counts only for the node this wizard is adding; a reply with
				// another slaveUniqueName is ignored, and its progress stays open.
				if (refactor.slaveUniqueName.equals(response.slaveUniqueName))
				{
					AlmondProgressDialog.dismissProgress(refactor.alertDialog);
					if (refactor.currentScreen == 4)
					{
						refactor.showScreen(5);
					}

				}
			}
		}

		else if (response.commandType.equals("SetSlaveNameMobile") || response.commandType.equals("AlmondLocationChangeResponse"))
		{
			if (!response.success)
			{
				Logger.d("Mesh_Refactor", "in mesh response " + response.success + "cmd type MESH_SET_SLAVE_NAME");
			}
			else
			{
				AlmondProgressDialog.dismissProgress(refactor.alertDialog);
				// A rename started from the details screen ends the wizard instead of moving it to
				// screen 6.
				if (refactor.fromSlaveDetails)
				{
					if (response.commandType.equals("AlmondLocationChangeResponse"))
					{
						// The new location is the typed text when the custom-name image is
						// visible; otherwise it is defaultLocationNames at the picker's value, for
						// example index 2 when the picker is at 2.
						CurrentAlmond.statusText = refactor.customNameImage.getVisibility() == View.VISIBLE ? refactor.nameEditText.getText().toString() : refactor.defaultLocationNames[refactor.picker
								.getValue()];

					}
					refactor.finish();
				}
				else
				{
					if (refactor.currentScreen == 5)
					{
						refactor.showScreen(6);
					}
				}
			}
		}
		else if (StringUtils.equalsIgnoreCaseNullSafe(response.commandType, "AddWirelessSlaveMobile") || StringUtils.equalsIgnoreCaseNullSafe(response.commandType, "AddWiredSlaveMobile"))
		{
			Logger.d("Mesh_Refactor", "reason "+ response.reason+response.reason.toLowerCase().startsWith("unplug all"));
			// The reason is lower-cased before matching, so "Unplug all" matches too. A reason
			// containing "unable" is shown as it stands; otherwise the alert gets "Unplug", which
			// UnplugRunnable checks.
			if (response.reason.toLowerCase().startsWith("unplug all") || response.reason.toLowerCase().contains("unable"))
			{
				refactor.stopTimer();
				if (refactor.alertDialog != null)
				{
					refactor.alertDialog.setOnDismissListener(null);
				}
				AlmondProgressDialog.dismissProgress(refactor.alertDialog);
			refactor.showAlert(response.reason.toLowerCase().contains("unable") ? response.reason : "Unplug");
			// The firmware suffix is only logged against "R015d"; no state changes.
			if(CurrentAlmond.firmwareVersion!=null)
			{
				NameCountParser parser1=new NameCountParser(CurrentAlmond.firmwareVersion);
				String version2=parser1.suffix;
				Logger.d("Mesh_Refactor","" + version2 + " " + (version2.compareTo("R015d")));
			}
			}
			else if (response.reason.contains("Adding to network") && refactor.progressDialog != null && refactor.progressDialog.isShowing())
			{
				refactor.progressDialog.dismiss();
				refactor.showProgress(refactor.resources.getString(R.string.mesh_discover_slave_dialog_msg), 180000);
			}

		}
		else if (response.commandType.contains("ReadyToAddAs"))
		{
			refactor.stopTimer();
		}
		else if (response.commandType.equals("Rai2UpMobile") && response.success)
		{
			// On screen 4 the router summary is refreshed and, when connectionType is 1,
			// commandName is sent again for the same node before the screen is redrawn. Screens 1,
			// 2, 3, 5 and 7 are only redrawn; other screens ignore this reply.
			if (refactor.currentScreen == 4)
			{
				// refresh the router summary
				new SendRequestTask().execute(new RouterRequest("RouterSummary", "RouterSummary", null));

				if (ConnectionManager.connectionType == 1)
				{
					new SendRequestTask().execute(new SlaveCommand(refactor.commandName, refactor.slaveUniqueName, null));
				}
				refactor.showScreen(refactor.currentScreen);

			}
			else
			{
				if (refactor.currentScreen == 3 || refactor.currentScreen == 1 || refactor.currentScreen == 2 || refactor.currentScreen == 5 || refactor.currentScreen == 7)
				{
					refactor.showScreen(refactor.currentScreen);
				}
			}
		}
		else if (response.commandType.equals("ConnectionLost"))
		{
			Logger.d("Mesh_Refactor", "Showing a popup");

			// The flag lets only the first ConnectionLost open the dialog; AddDialogClickListener
			// clears it when the user chooses to reconnect.
			if(!refactor.connectionLost) {
				refactor.stopTimer();
				refactor.connectionLost = true;
				if (refactor.alertDialog != null)
				{
					refactor.alertDialog.setOnDismissListener(null);
				}
				AlmondProgressDialog.dismissProgress(refactor.alertDialog);
				refactor.connectionLostDialog =	refactor.showConnectionLostDialog();

			}

		}

	}
}
