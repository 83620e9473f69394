/*
 * Drives the More tab. It wires one MoreClickListener to the tab's rows, hides rows by connection
 * type, current Almond name and subscription count, and shows the profile picture and user name. A
 * new photo flows from openImagePicker through ImagePicker's chooser and a crop activity back into
 * onActivityResult, which rotates, rounds, shows and saves it. As a CloudListener it takes
 * commands 11106 and 11107 and posts runnables to the UI thread that refresh the name from the
 * static AccountsResponseParser.profileJson, which onResume requests when it is absent.
 */
package com.solroza.almondplus.moreTab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.accounts.AccountsResponseParser;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CommandRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.subscription.MySubscription;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public final class MoreFragment extends BaseFragment implements CloudListener {
	
	/**
	 * Command codes returned by getCodes and matched in notify.
	 */
	private static final int COMMANDS[] = {11106, 11107};
	/**
	 * Set from the "position" argument in onCreateView; stays 0 when there are no arguments.
	 */
	public int position;
	/**
	 * The hosting activity, captured in onActivityCreated; the picker, crop flow and
	 * PlayStoreLauncher use it, so they rely on that call having run.
	 */
	Context activity;
	/**
	 * Assigned only when the connection type is not 1; the crop result handling in
	 * onActivityResult writes the photo path through it.
	 */
	SharedPreferences prefs;
	boolean hasArguments = false;
	protected boolean enabled = true;
	ProgressDialog progressDialog = null;
	

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		// One listener instance serves every row, dispatching on the clicked view's id.
		MoreClickListener listener = new MoreClickListener(this);
		getActivity().findViewById(R.id.moreTab_helpCenter)
				.setOnClickListener(listener);
		getActivity().findViewById(R.id.moreTab_Affiliation)
				.setOnClickListener(listener);
		getActivity().findViewById(R.id.moreTab_rateus).setOnClickListener(listener);
		getActivity().findViewById(R.id.more_debugLog).setOnClickListener(listener);
		getActivity().findViewById(R.id.moreTab_MyPreferences).setOnClickListener(
				listener);
		getActivity().findViewById(R.id.moreTab_debugLog).setOnClickListener(
				listener);
		// The diagnostics row is hidden whatever the connection type.
		getActivity().findViewById(R.id.landing_diagnostics_layout).setVisibility(View.GONE);
		// Type 1 keeps the debug log row and hides account rows; any other type hides the debug
		// log and sets up the profile image and account rows.
		if (ConnectionManager.connectionType != 1) {
			getActivity().findViewById(R.id.more_debugLog).setVisibility(View.GONE);
			// A missing Almond name, or one equal to the SCU string, hides the preferences and
			// Almond settings rows.
			if (CurrentAlmond.almondName == null
					|| StringUtils.equalsIgnoreCaseNullSafe(
					CurrentAlmond.almondName,
					getResources().getString(R.string.SCU))) {
				getActivity().findViewById(R.id.moreTab_MyPreferences).setVisibility(View.GONE);
				getActivity().findViewById(R.id.moreTab_AlmondSetting).setVisibility(View.GONE);
			}
			// A count of 0 from loadSubscriptions(true) hides the subscription row.
			if (MySubscription.loadSubscriptions(true) == 0) {
				getActivity().findViewById(R.id.moreTab_mySusbcription).setVisibility(View.GONE);
			}
			ImageView imageView = (ImageView) getActivity().findViewById(R.id.imageViewProfile);
			prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// When the stored value equals the default, no photo has been saved and the bundled
			// profile drawable is shown instead.
			String imageFilePath = prefs.getString("NO IMAGE", "NO IMAGE");
			Logger.d("MORE_ACTIVITY", "image path " + imageFilePath);
			if (!imageFilePath.equals("NO IMAGE")) {
				ByteArrayOutputStream outputData = new ByteArrayOutputStream();
				Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath);
				if (bitmap != null) {
					// The saved file is recompressed to JPEG at quality 20 and decoded again, so
					// the view shows a lower-quality copy of the saved PNG.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 20, outputData);
					byte[] buffer = outputData.toByteArray();
					// Re-inserting the same image into the Imageview
					Bitmap bitmapdecode = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
					android.support.v4.graphics.drawable.RoundedBitmapDrawable roundedBitmapDrawable = android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(activity.getResources(), bitmapdecode);
					roundedBitmapDrawable.setCircular(true);
					imageView.setImageDrawable(roundedBitmapDrawable);
				} else {
					// A stored path that no longer decodes shows a toast and leaves the image as
					// laid out.
					Toast.makeText(getActivity(), getString(R.string.settings_load_image_failure), Toast.LENGTH_SHORT).show();
				}
			} else {

				Bitmap bitmap = decodeSampledImage(getResources());
				if (bitmap != null) {
					android.support.v4.graphics.drawable.RoundedBitmapDrawable roundedBitmapDrawable = android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
					roundedBitmapDrawable.setCircular(true);
					imageView.setImageDrawable(roundedBitmapDrawable);
				}
			}
			// The profile image and account rows get the listener only outside connection type 1.
			imageView.setOnClickListener(listener);
			getActivity().findViewById(R.id.moreTab_Accounts)
					.setOnClickListener(listener);
			getActivity().findViewById(R.id.moreTab_AlmondSetting).setOnClickListener(listener);
			getActivity().findViewById(R.id.moreTab_Logout).setOnClickListener(listener);
			getActivity().findViewById(R.id.moreTab_logoutAll).setOnClickListener(listener);
			getActivity().findViewById(R.id.moreTab_mySusbcription).setOnClickListener(listener);

		} else {
			getActivity().findViewById(R.id.moreTab_Accounts).setVisibility(View.GONE);
			getActivity().findViewById(2131690492).setVisibility(View.GONE);
			getActivity().findViewById(2131690504).setVisibility(View.GONE);
			getActivity().findViewById(R.id.moreTab_AlmondSetting).setVisibility(View.GONE);
			getActivity().findViewById(R.id.moreTab_mySusbcription).setVisibility(View.GONE);
		}
		NKTextView versionCodeTv = (NKTextView) getActivity().findViewById(R.id.moreTab_versionCodeTv);
		try {
			// A failed package lookup only prints the trace and leaves the version text as laid
			// out.
			versionCodeTv.setText(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Decodes the bundled profile drawable, retrying after each OutOfMemoryError with inSampleSize
	 * raised by one, from 1 up to 32; for example failures at 1 and 2 lead to a decode at 3. If
	 * every size fails, null is returned and the caller leaves the image unchanged.
	 */
	public static Bitmap decodeSampledImage(Resources resources) {
		Bitmap bitmap = null;
		BitmapFactory.Options bmpFac = new BitmapFactory.Options();
		int stage = 1;
		bmpFac.inSampleSize = stage;
		while (bmpFac.inSampleSize <= 32) {
			try {
				bitmap = BitmapFactory.decodeResource(resources, R.drawable.profile, bmpFac);
				Logger.d("MORE_ACTIVITY", "Decoded successfully for sampleSize " + bmpFac.inSampleSize);
				break;
			} catch (OutOfMemoryError outOfMemoryError) {
				Logger.d("MORE_ACTIVITY", "outOfMemoryError while reading file for sampleSize " + bmpFac.inSampleSize + " retrying with higher value");
				bmpFac.inSampleSize++;
			}
		}
		return bitmap;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs a VM policy built with no detections, replacing the policy set before.
		StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder()
				.build();
		StrictMode.setVmPolicy(policy);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
	                               Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			position = args.getInt("position");

		}
		// Records whether any arguments were supplied at all, separately from position.
		hasArguments = args != null;
		return inflater.inflate(R.layout.fragment_moretab, null);
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		String moreTab = getString(R.string.more_tab);

		AppUtils.setActionBar(getActivity(), moreTab);
		// Only connection type 0 hides affiliation for a missing or SCU name, then either requests
		// the profile or shows the cached name.
		if (ConnectionManager.connectionType == 0) {
			if (CurrentAlmond.almondName == null
					|| StringUtils.equalsIgnoreCaseNullSafe(
					CurrentAlmond.almondName,
					getResources().getString(R.string.SCU))) {
				getActivity().findViewById(R.id.moreTab_layout_affiliation).setVisibility(View.GONE);
			}

			// With no cached profile it sends command 1110 carrying a UserProfileRequest; the name
			// is filled in when a later notification runs updateUserName.
			if (AccountsResponseParser.profileJson == null) {
				JSONObject profileRequest = createRequest("UserProfileRequest");
				CommandRequest profileCloudRequest = new CommandRequest(
						1110, profileRequest);
				SendRequestTask sendRequestTask = new SendRequestTask();
				sendRequestTask.execute(profileCloudRequest);
			} else
				updateUserName();
		}
		Logger.d("MORE_ACTIVITY", "On resume");
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Dismisses any progress still tied to this fragment's session handle.
		AlmondProgressDialog.dismissProgress(sessionHandle);
	}

	/**
	 * Builds a command object with the type and the SDK server URL under the "Android" key; a
	 * failed put is swallowed and the partly filled object returned.
	 */
	private static JSONObject createRequest(String commandType) {
		JSONObject command = new JSONObject();
		try {
			command.put("CommandType", commandType);
			command.put("Android", SdkConfig.serverUrl);

		} catch (Exception e) {
		}
		return command;

	}

	@Override
	public final int[] getCodes() {
		return COMMANDS;
	}

	/**
	 * Work goes to the UI thread because both runnables touch views; 11106 only refreshes the
	 * name, while 11107 dismisses the progress dialog first.
	 */
	@Override
	public final void notify(int commandType, CloudRequest request) {
		super.notify(commandType, request);
		Logger.d("MORE_ACTIVITY", "in more DataAvailable");
		Message message = new Message();
		message.arg1 = commandType;
		message.obj = request;
		Logger.e("Accounts", "command Type=" + commandType);
		if (commandType == 11106) {
			getActivity().runOnUiThread(new ProfileNameRefresher(this));
		} else if (commandType == 11107) {
			getActivity().runOnUiThread(new AccountRefreshTask(this));
		}
	}

	/**
	 * Shows first and last name from the cached profile, treating blank fields as empty, or "Set
	 * Your Name" when both are blank or no profile is cached; nothing happens without a view or
	 * name field. One blank part leaves a space, for example FirstName "Ann" with blank LastName
	 * shows "Ann ".
	 */
	public final void updateUserName() {
		if (getView() != null) {
			NKTextView name = (NKTextView) getView().findViewById(R.id.moreTab_name);
			if (name != null) {
				String firstName = "";
				String lastName = "";
				if (AccountsResponseParser.profileJson != null) {
					firstName = StringUtils.isBlank(AccountsResponseParser.profileJson
							.optString("FirstName")) ? "" : AccountsResponseParser.profileJson
							.optString("FirstName");
					lastName = StringUtils.isBlank(AccountsResponseParser.profileJson
							.optString("LastName")) ? "" : AccountsResponseParser.profileJson
							.optString("LastName");
				}
				if (StringUtils.isBlank(firstName) && StringUtils.isBlank(lastName)) {
					name.setText("Set Your Name");
				} else {
					name.setText(firstName + " " + lastName);
				}
			}
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Non-OK results, such as a cancelled picker or crop, are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			Uri selectedImage;

			switch (requestCode) {
				// Result of the chooser from openImagePicker; the picked Uri goes to a crop
				// activity for a 200 by 200 square that returns the bitmap inline under "data".
				case 1234:
					selectedImage = ImagePicker.getImageFromResult(activity, resultCode, data);
					Logger.d("profileImage", "Going for crop");
					try
					{
						Intent cropIntent = new Intent("com.android.camera.action.CROP");
						cropIntent.setDataAndType(selectedImage, "image/*");
						cropIntent.putExtra("crop", "true");
						cropIntent.putExtra("aspectX", 1);
						cropIntent.putExtra("aspectY", 1);
						cropIntent.putExtra("outputX", 200);
						cropIntent.putExtra("outputY", 200);
						cropIntent.putExtra("return-data", true);
						// The crop's answer comes back to this method under request code 12345.
						startActivityForResult(cropIntent,12345);
					}
					catch(ActivityNotFoundException anfe){
						//display an error message
						String errorMessage = "This device doesn't support the crop action!";
						Toast toast = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT);
						toast.show();
					}
					break;
				// Takes the cropped bitmap from the "data" extra, rotates it by the angle
				// ImagePicker recorded, shows it rounded and saves it as profile.png in the app's
				// private ProfilePhoto directory.
				case 12345:
					try {
						Logger.d("MORE_ACTIVITY", "Yes the data.getData() was null");
						Bitmap cropedBitmap = null;
						if(data != null)
						{
							Bundle smallData = data.getExtras();
							if(smallData != null)
								cropedBitmap = (Bitmap) smallData.get("data");
						}
						if (cropedBitmap != null) {
							cropedBitmap = ImagePicker.rotateBitmap(cropedBitmap, ImagePicker.imageRotation);
						}
						if (cropedBitmap != null) {
							ImageView imageView = null;

							if (getActivity() != null) {
								imageView = (ImageView) getActivity().findViewById(R.id.imageViewProfile);
							}
							android.support.v4.graphics.drawable.RoundedBitmapDrawable roundedBitmapDrawable = android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(activity.getResources(), cropedBitmap);
							roundedBitmapDrawable.setCircular(true);

							//Saving to app storage for later use.
							File file = activity.getDir("ProfilePhoto", Context.MODE_PRIVATE);
							// When the directory neither exists nor can be created, nothing is
							// saved or shown and the stored path is left as it was.
							if (!file.exists() && !file.mkdirs()) {
								Logger.d("MORE_ACTIVITY", "failed to create directory returning");
							} else {
								Logger.d("MORE_ACTIVITY", "already exists " + file.getAbsolutePath());
								// Every crop overwrites this one file, so only the latest photo is
								// kept.
								String imagePath = file.getAbsolutePath() + File.separator + "profile.png";
								File mypath = new File(imagePath);
								FileOutputStream fos = null;
								boolean saved = false;
								// A write failure is only logged; the stored path is cleared and the
								// view still updated.
								try {
									fos = new FileOutputStream(mypath);
									// PNG is lossless, so the quality of 90 has no effect; saved
									// follows the compress result.
									boolean written = cropedBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
									fos.close();
									saved = written;
								} catch (FileNotFoundException e) {
									Logger.c("MORE_ACTIVITY", "File not found: " + e.getMessage());
								} catch (IOException e) {
									Logger.c("MORE_ACTIVITY", "Error accessing file: " + e.getMessage());
								}
								if (imageView != null) {
									imageView.setImageDrawable(roundedBitmapDrawable);
								}
								// When written, the path is stored under "NO IMAGE", the key read
								// when the tab is created.
								SharedPreferences.Editor editor = prefs.edit();
								if (saved) {
									editor.putString("NO IMAGE", imagePath);
								} else {
									editor.remove("NO IMAGE");
								}
								Logger.d("MORE_ACTIVITY", "image path sd " + imagePath);
								editor.apply();
							}
						}
						// Reset so a later result does not reuse this rotation; an
						// OutOfMemoryError skips both the rest of this step and the reset.
						ImagePicker.imageRotation = 0;
					} catch (OutOfMemoryError outOfMemoryError) {
						Logger.d("MORE_ACTIVITY", "outOfMemoryError ");
					}
					break;
				default:
					// Other request codes go to the base fragment.
					super.onActivityResult(requestCode, resultCode, data);
					break;
			}
		}

	}

	/**
	 * Starts the chooser under request code 1234, which onActivityResult routes to the crop step.
	 */
	public final void openImagePicker() {
		Intent imagePickerIntent = ImagePicker.createChooserIntent(activity);
		//noinspection ConstantConditions
		startActivityForResult(imagePickerIntent, 1234);
	}

}
