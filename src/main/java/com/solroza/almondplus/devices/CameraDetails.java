/*
 * A form for an IP camera's connection details. onCreate parses the IPCameras.json asset, a table
 * of vendors to models to stream paths, and fills a sorted vendor spinner; loadModels then fills
 * the model spinner for vendor[0] and reads the stream path. onResume runs after onCreate and
 * reads the intent's type, which later decides what saveCamera does, then attaches listeners to
 * the buttons. buildStreamUrl combines the ip, port, credentials and streamPath into an rtsp URL
 * and writes it into the URL field. saveCamera reads that field back to save the camera, or it
 * opens a video player.
 */
package com.solroza.almondplus.devices;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.solroza.almondplus.BaseActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraDetails extends BaseActivity {

    /**
     * A one-shot flag: onResume clears it before showing the saved alert, so the alert appears
     * once, and onBackPressed clears it as well.
     */
    public static boolean showSavedNotice = false;
    NKEditText ipField;
    NKEditText portField;
    NKEditText usernameField;
    NKEditText passwordField;
    NKEditText urlField;
    NKEditText nameField;

    String cameraType;
    private String initialIp;
    private String cameraName;
    /**
     * One-slot holders. onCreate sets vendor[0] to the alphabetically first vendor, and loadModels
     * reads both slots.
     */
    final String[] model = new String[1];
    final String[] vendor = new String[1];
    /**
     * The selected model's path from the asset JSON, which buildStreamUrl appends after ip and
     * port.
     */
    String streamPath;


    private final Pattern ipPattern = Pattern.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

    // Hikvision cameras open the player directly; other cameras are validated and, when adding, stored in the camera list.
    static void saveCamera(CameraDetails details) {
        if (StringUtils.equalsIgnoreCaseNullSafe(details.cameraType, "hikvision")) {
            String ip = details.ipField.getText().toString();
            String port = details.portField.getText().toString();
            String username = details.usernameField.getText().toString();
            String password = details.passwordField.getText().toString();
            // A blank ip also fails the pattern, so an empty ip shows "Invalid IP"; only a valid
            // ip with a blank port reaches "Enter all the details".
            if (!StringUtils.isBlank(ip) && !StringUtils.isBlank(port) && details.isValidIp(ip)) {
                // ':' and '@' are not allowed in the credentials
                if (!StringUtils.isBlank(username) && !StringUtils.isBlank(password)
                        && (username.contains(":") || username.contains("@") || password.contains(":") || password.contains("@"))) {
                    AppUtils.showToast(details.getResources().getString(2131233152), details);
                } else {
                    // The player gets the raw field text under these extra keys, and the
                    // credentials may be blank.
                    Intent intent = new Intent(details, VideoPlayerForVideo.class);
                    intent.putExtra("IP", details.ipField.getText().toString());
                    intent.putExtra("port", details.portField.getText().toString());
                    intent.putExtra("user", details.usernameField.getText().toString());
                    intent.putExtra("password", details.passwordField.getText().toString());
                    details.startActivity(intent);
                }
            } else if (!details.isValidIp(ip)) {
                AppUtils.showToast("Invalid IP", details);
            } else {
                AppUtils.showToast("Enter all the details", details);
            }
        } else {
            String url = details.urlField.getText().toString();
            String name = details.nameField.getText().toString();
            // Name is checked before url, so when both are blank only the name message is shown.
            if (StringUtils.isBlank(name)) {
                AppUtils.showToast(details.getResources().getString(2131232077), details);
            } else if (StringUtils.isBlank(url)) {
                AppUtils.showToast(details.getResources().getString(2131232094), details);
            } else {
                // Only the add flow stores anything; the "camera" type skips storage but still
                // shows the confirmation dialog.
                if (StringUtils.equalsIgnoreCaseNullSafe(details.cameraType, "AddCamera")) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(details);
                    String savedList = preferences.getString("CameraList", "");
                    SharedPreferences.Editor editor = preferences.edit();
                    try {
                        JSONObject cameraList = new JSONObject();
                        if (StringUtils.isBlank(savedList)) {
                            cameraList.put(url, name);
                        } else {
                            cameraList = new JSONObject(savedList);
                            // For a URL that is already saved, the existing name is kept, the new
                            // name is dropped, and the dialog still follows.
                            if (!cameraList.has(url)) {
                                cameraList.put(url, name);
                            }
                        }
                        // Removing and putting the key on the same editor rewrites it as a whole;
                        // apply commits in the background.
                        editor.remove("CameraList");
                        editor.putString("CameraList", cameraList.toString());
                        editor.apply();
                        Logger.e("CameraList", "list size : " + cameraList.length());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Resources res = details.currentActivity.getResources();
                ActionDialog dialog = new ActionDialog(details.currentActivity);
                dialog.setIcon(0);
                dialog.setHtmlMessage(res.getString(2131231776));
                dialog.setActionButton(res.getString(2131231172), true, new SaveDialogListener(details, url, dialog));
                dialog.show();
            }
        }
    }

    /**
     * A static entry that rebuilds the model spinner of the given instance for vendor[0].
     */
    static void reloadModels(CameraDetails details, String[] vendor, JSONObject jsonObject) {
        details.loadModels(vendor, jsonObject);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(2130903109);

        // Pans the window rather than resizing it, so the focused field stays visible above the
        // keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        ipField = (NKEditText) findViewById(R.id.s3GroutIp);
        portField = (NKEditText) findViewById(R.id.cameraPort);
        usernameField = (NKEditText) findViewById(R.id.cameraUsername);
        passwordField = (NKEditText) findViewById(R.id.cameraPassword);
        urlField = (NKEditText) findViewById(R.id.ipCameraUrl);
        nameField = (NKEditText) findViewById(R.id.cameraName);

        // These intent values are applied to the fields in onResume, and only for the non-add
        // types.
        initialIp = getIntent().getStringExtra("IP");
        cameraName = getIntent().getStringExtra("name");

        String source = AppUtils.readAssetFile("IPCameras.json", this);
        Set<String> vendorSet = new HashSet<>();
        JSONObject jsonObject = new JSONObject();

        // If parsing fails, jsonObject stays the empty object created above, and that object is
        // what the listeners and loadModels receive.
        try {
            jsonObject = new JSONObject(source);
            Iterator<?> keys = jsonObject.keys();
            while (keys.hasNext()) {
                vendorSet.add(keys.next().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TreeSet orders vendor names by natural String order, which puts uppercase before
        // lowercase, so spinner position 0 is the same vendor as vendor[0].
        TreeSet sortedVendorSet = new TreeSet(vendorSet);
        vendor[0] = (String) sortedVendorSet.first();


        Spinner vendorSpinner = (Spinner) findViewById(R.id.cameraDetailsVendor);
        // Arrays.copyOf with String[].class turns the TreeSet's Object[] into the String[] the
        // adapter takes, in sorted order.
        ArrayAdapter<String> vendorArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                Arrays.copyOf(((TreeSet) sortedVendorSet).toArray(), vendorSet.size(), String[].class));
        vendorArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vendorSpinner.setAdapter(vendorArrayAdapter);
        Logger.e("checkIPCam", "vendor : " + vendor[0]);

        vendorSpinner.setOnItemSelectedListener(new VendorSelectListener(this, jsonObject));

        // Fills the model list for the first vendor before the user makes any choice.
        loadModels(vendor, jsonObject);
    }


    void loadModels(String[] vendor, JSONObject jsonObject) {

        JSONObject vendorJson;


        Spinner modelSpinner = (Spinner) findViewById(R.id.cameraDetailsModel);
        JSONObject vendorSpecificJson = new JSONObject();
        try {
            // An unknown vendor gives an empty object, which leaves the model spinner empty.
            if (jsonObject.has(vendor[0])) {
                vendorJson = jsonObject.getJSONObject(vendor[0]);
            } else {
                vendorJson = new JSONObject();
            }
            vendorSpecificJson = vendorJson;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Iterator<?> modelkeys = vendorSpecificJson.keys();
        Set<String> models = new HashSet<>();
        while (modelkeys.hasNext()) {
            models.add(modelkeys.next().toString());
        }

        // Sorted the same way as vendors, so spinner positions follow alphabetical model names.
        TreeSet sortedModels = new TreeSet(models);

        ArrayAdapter<String> modelArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                Arrays.copyOf(((TreeSet) sortedModels).toArray(), models.size(), String[].class));
        modelArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modelSpinner.setAdapter(modelArrayAdapter);
        Logger.e("checkIPCam", "model : " + model[0]);

        modelSpinner.setOnItemSelectedListener(new ModelSelectListener(this, vendorSpecificJson));


        try {
            // If model[0] is not a key of this vendor, the JSONException is caught and streamPath
            // keeps its previous value.
            streamPath = vendorSpecificJson.getString(model[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The type is read again on each resume; saveCamera and the button label both depend on
        // it.
        cameraType = getIntent().getStringExtra("type");
        findViewById(R.id.CameraDetails).setVisibility(View.VISIBLE);

        // The first two types fill the same fields: the name is locked and the ip is prefilled.
        // The add type clears the name and url and unlocks the name, and any other type changes no
        // fields.
        if (StringUtils.equalsIgnoreCaseNullSafe(cameraType, "hikvision")) {
            nameField.setText(cameraName);
            nameField.setEnabled(false);
            ipField.setText(initialIp);
        } else if (StringUtils.equalsIgnoreCaseNullSafe(cameraType, "camera")) {
            nameField.setText(cameraName);
            nameField.setEnabled(false);
            ipField.setText(initialIp);
        } else if (StringUtils.equalsIgnoreCaseNullSafe(cameraType, "AddCamera")) {
            Analytics.sendScreen("ADD_IP_CAMERA_SCREEN");
            nameField.setEnabled(true);
            nameField.setText("");
            urlField.setText("");
        }

        ImageView back = (ImageView) findViewById(R.id.ipCameraDetailsBack);
        back.setOnClickListener(new BackClickListener(this));


        NKButton getProfiles = (NKButton) findViewById(R.id.s3SaveButton);

        getProfiles.setText(StringUtils.equalsIgnoreCaseNullSafe(cameraType, "AddCamera") ?
                getResources().getString(2131231520) :
                getResources().getString(2131231904));

        getProfiles.setOnClickListener(new CameraClickListener(this));

        // MULTIPLY tints the button's background drawable with the color resource.
        getProfiles.getBackground().setColorFilter(getResources().getColor(2131558606), PorterDuff.Mode.MULTIPLY);

        findViewById(R.id.tutorialCameraDetails).setOnClickListener(new CameraDetailsClickListener(this));

        if (showSavedNotice) {
            showSavedNotice = false;
            // The flag is cleared before the alert is shown, so a later resume does not repeat it.
            AppUtils.showAlertDialog(currentActivity, currentActivity.getResources().getString(2131231794), false);
        }

    }

    private boolean isValidIp(String ip) {
        return ipPattern.matcher(ip).matches();
    }

    @Override
    public void onBackPressed() {
        showSavedNotice = false;
        finish();
    }

    public void info(View view) {
        // Shows an info dialog whose single action button has no listener attached.
        Resources res = currentActivity.getResources();

        ActionDialog dialog = new ActionDialog(currentActivity);

        dialog.setIcon(0);

        dialog.setHtmlMessage(res.getString(2131231775));

        dialog.setActionButton(res.getString(2131231172), true, null);

        dialog.show();
    }

    // Builds the rtsp stream URL from ip, port, optional credentials and the selected model's path.
    static void buildStreamUrl(CameraDetails details) {
        Logger.e("checkIPCam", "json url : " + details.streamPath);
        String ip = details.ipField.getText().toString();
        String port = details.portField.getText().toString();
        String username = details.usernameField.getText().toString();
        String password = details.passwordField.getText().toString();
        details.urlField.getText().toString();
        // A blank or malformed ip goes straight to the final toast.
        if (!StringUtils.isBlank(ip) && details.isValidIp(ip)) {
            // Credentials must be both filled or both blank; "admin" with an empty password gets
            // the toast.
            if (!StringUtils.isBlank(username) && StringUtils.isBlank(password)
                    || StringUtils.isBlank(username) && !StringUtils.isBlank(password)) {
                AppUtils.showToast(details.getResources().getString(2131233151), details);
            } else if (!StringUtils.isBlank(port) && StringUtils.isBlank(ip)) {
                AppUtils.showToast(details.getResources().getString(2131233157), details);
            } else {
                String prefix = !StringUtils.isBlank(username) && !StringUtils.isBlank(password)
                        ? "rtsp://" + username + ":" + password + "@" : "rtsp://";
                String url = new StringBuilder().append(prefix).append(ip)
                        .append(StringUtils.isBlank(port) ? "" : ":" + port).toString() + details.streamPath;
                Logger.e("checkIPCam", "final url : " + url.replace(prefix, "rtsp://"));
                // This is the value saveCamera reads back from urlField for the non-player types.
                details.urlField.setText(url);
            }
        } else {
            AppUtils.showToast(details.getResources().getString(2131233157), details);
        }
    }
}
