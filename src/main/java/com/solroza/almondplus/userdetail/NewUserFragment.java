/*
 * Shows a form that adds a new user or edits an existing one, where a user key is a first and last
 * name joined by "|" and CurrentAlmond.cache maps each key to a list of client ids. onCreateView
 * reads the arguments and hides the tab bar, and onResume rebuilds the whole form each time: name
 * fields, a kids switch, assigned and unassigned device lists, and a remove row when editing.
 * Static helpers take the fragment as an argument and read or set its fields. notify handles cloud
 * replies: it moves or drops the photo path stored under a user key and, while a save awaits its
 * reply, sends one client command per device to set its category, then leaves the screen. Photo
 * picking takes two activity results: request 12 picks an image and starts a square crop, and
 * request 123 saves the cropped bitmap and updates photoPath.
 */
package com.solroza.almondplus.userdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devices.DeviceSettingsFragment;
import com.solroza.almondplus.devices.DeviceTextHelper;
import com.solroza.almondplus.devices.client.ClientCommand;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.devices.user.UserResponse;
import com.solroza.almondplus.moreTab.ImagePicker;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.DeviceIcons;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;
import com.splunk.mint.Mint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;

public final class NewUserFragment extends DeviceSettingsFragment implements CloudListener {
    /**
     * Resources of context3, set in onCreateView; isEntryRefused reads its dialog strings from
     * here, so it must be set before a save is validated.
     */
    Resources r;
    /**
     * The hosting Activity, set in onAttach. It serves as the Context and is cast to Activity for
     * its layout inflater, so onAttach must run before onCreateView.
     */
    Context context3;
    /**
     * Photo path for the user. When editing, it is read from default SharedPreferences under the
     * user key, with "NO IMAGE" when nothing is stored. A crop that is written to disk replaces
     * it.
     */
    String photoPath;
    SharedPreferences prefs;
    private FragmentTabHost tabHost;
    private LayoutInflater inflater2;
    String userName;
    /**
     * True for a new user and false for an edit, taken from the "AddUser" argument; it stays false
     * when the fragment has no arguments.
     */
    boolean addUser;
    private int position2;
    private LinearLayout contentLayout;
    /**
     * Devices assigned to the user, keyed by client id. It starts empty and is replaced in
     * onResume when the cache holds the user.
     */
    SparseArray<ClientInfo> clientsById;
    /**
     * Devices assigned to no user, filled by addOrphanClientsSection. SparseArray.append replaces
     * an entry that has the same key, so repeated onResume calls do not duplicate ids.
     */
    SparseArray<ClientInfo> orphanClients = new SparseArray<ClientInfo>();

    /**
     * Copies each element with optInt, which yields 0 for an element that cannot be read as a
     * number; for example [3, "x"] becomes [3, 0].
     */
    static ArrayList<Integer> toIdList(JSONArray array) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(Integer.valueOf(array.optInt(i)));
        }
        return list;
    }

    /**
     * Package-level entry point that forwards to the private instance method.
     */
    static void sendKidRequests(NewUserFragment fragment, ArrayList<Integer> clientIds) {
        fragment.sendKidRequests(clientIds);
    }

    // Validates the entered name and selected clients; returns true when saving has to stop.
    static boolean isEntryRefused(NewUserFragment fragment, String firstName, String lastName, JSONArray clients) {
        // A first name is valid when it is non-empty and has no "|", because "|" separates first
        // and last name in the user key. "Ann|B" gets the invalid-character dialog and "" gets the
        // enter-name dialog, and both stop the save before the later checks run.
        boolean nameValid;
        if (!firstName.contains("|") && !firstName.isEmpty()) {
            nameValid = true;
        } else {
            ActionDialog dialog = new ActionDialog(fragment.getActivity());
            String message = firstName.contains("|") ? fragment.r.getString(R.string.name_has_invalid_character)
                    : fragment.r.getString(R.string.enter_user_name);
            dialog.setIcon(R.drawable.icon_alert);
            dialog.setMessage(message);
            dialog.setActionButton(fragment.r.getString(R.string.ok), false, null);
            dialog.show();
            nameValid = false;
        }
        if (!nameValid) {
            return true;
        } else if (fragment.addUser && isClientNameTaken(firstName, lastName)) {
            Toast.makeText(fragment.context3,
                    fragment.context3.getResources().getString(R.string.user_already_exists),
                    Toast.LENGTH_SHORT).show();
            return true;
        } else if (clients.length() == 0) {
            Toast.makeText(fragment.context3,
                    fragment.context3.getResources().getString(R.string.select_device_for_user),
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    // True when the selected clients are the same as the user's current clients.
    static boolean hasSameClients(NewUserFragment fragment, JSONArray clients) {
        // Treats the lists as matching when the sizes agree and every old id appears in the new
        // array; for example, old [1, 2] and new [2, 1] give true. A user with no cached list
        // gives false, so a new user always counts as changed.
        ArrayList<Integer> oldClients = (ArrayList<Integer>) CurrentAlmond.cache.get(fragment.userName);
        if (oldClients != null && oldClients.size() == clients.length()) {
            Logger.d("NewUserFragment",
                    "new client list is " + clients.toString() + " old client list is " + oldClients.toString());
            for (Integer clientId : oldClients) {
                int id = clientId;
                boolean found = false;
                for (int i = 0; i < clients.length(); i++) {
                    if (clients.optInt(i) == id) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Builds a JSONArray from the cached id list of userName, or returns an empty array when
     * nothing is cached.
     */
    static JSONArray currentClients(NewUserFragment fragment) {
        JSONArray clients = new JSONArray();
        ArrayList<Integer> userClients = (ArrayList<Integer>) CurrentAlmond.cache.get(fragment.userName);
        if (userClients != null && userClients.size() > 0) {
            for (Integer clientId : userClients) {
                clients.put(clientId.intValue());
            }
        }
        return clients;
    }

    /**
     * Sets the flag that makes notify send the kids commands on the next matching reply. It always
     * returns true.
     */
    static boolean awaitUpdate(NewUserFragment fragment) {
        fragment.awaitingUpdate = true;
        return true;
    }

    /**
     * Request code 12 routes the picker's result to the first branch of onActivityResult.
     */
    static void pickPhoto(NewUserFragment fragment) {
        fragment.startActivityForResult(ImagePicker.createChooserIntent(fragment.context3), 12);
    }

    @Override
    public final int[] getCodes() {
        return new int[]{1060};
    }

    @Override
    public void onAttach(Activity paramActivity) {
        super.onAttach(paramActivity);
        // context3 is set here because onCreateView and every later step use it.
        this.context3 = paramActivity;
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup,
                             Bundle paramBundle) {

        setHasOptionsMenu(true);
        // With no arguments, addUser stays false and userName stays null, so the form opens as an
        // edit with empty fields.
        Bundle localBundle = getArguments();
        if (localBundle != null) {
            addUser = localBundle.getBoolean("AddUser");
            this.position2 = localBundle.getInt("position");

            if (!addUser) {
                userName = localBundle.getString("Name");
                Logger.d("NewUserFragment", "in updateUser with user name " + userName);
            } else {
                // A new user starts as not a kid until the switch is changed.
                isKid = false;
            }
        }
        rootView = paramLayoutInflater.inflate(R.layout.new_user_device_settings, null);
        this.contentLayout = ((LinearLayout) this.rootView.findViewById(R.id.content_layout));
        this.clientsById = new SparseArray<ClientInfo>();

        NKTextView localNKTextView = (NKTextView) this.rootView.findViewById(R.id.settings_label);

        int i = addUser ? R.string.new_user : R.string.edit_user;
        localNKTextView.setText(this.context3.getResources().getString(i));

        // The activity's tab bar is hidden while the form is shown; onResume hides it again and
        // onPause shows it.
        this.tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
        this.tabHost.setVisibility(View.GONE);
        this.inflater2 = ((Activity) this.context3).getLayoutInflater();

        this.r = this.context3.getResources();
        // Clearing the flag here keeps a reply to an earlier save from sending kids commands.
        awaitingUpdate = false;

        if (!addUser) {
            // The photo path is stored under the full user key; notify moves or removes that key
            // when the user is renamed or removed.
            photoPath = PreferenceManager.getDefaultSharedPreferences(this.context3).getString(userName, "NO IMAGE");
        }
        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the activity's own tab host view and back icon, which the form replaces with its
        // own buttons.
        if (getActivity() != null)
            getActivity().findViewById(R.id.tab_host).setVisibility(View.GONE);

        if (getActivity() != null) {
            (getActivity().findViewById(R.id.icon_back)).setVisibility(View.GONE);
        }
        // prefs must be set before notify runs, because notify edits photo paths through it.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    /**
     * Hides the keyboard, dismisses the shared progress dialog, and pops this fragment off the
     * back stack. notify calls it after every reply that has a response.
     */
    public void cancel() {
        Logger.d("NewUserFragment", "in go back, going back to user detail fragment");
        AppUtils.hideKeyboard(getActivity());
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);

        new Bundle().putInt("position", this.position2);
        getFragmentManager().popBackStack();
    }

    @Override
    public void onResume() {
        super.onResume();
        tabHost.setVisibility(View.GONE);

        if (contentLayout != null) {
            // Everything is removed first because onResume also runs after returning from the
            // picker or cropper, and the sections would otherwise be added twice.
            contentLayout.removeAllViews();

            View bt_save = rootView.findViewById(R.id.ok_action_bt);
            bt_save.setOnClickListener(new SaveUserListener(this));

            NKButton bt_back = (NKButton) rootView.findViewById(R.id.back_action_bt);
            bt_back.setVisibility(View.VISIBLE);
            bt_back.setOnClickListener(new BackClickListener(this));

            this.photoView = ((ImageView) rootView.findViewById(R.id.user_imageView));

            // Only an existing user has a stored photo to show.
            if (!addUser) {
                UserDetailComponent.loadUserImage(photoView, context3, photoPath);
            }
            this.photoView.setOnClickListener(new ToggleDataListener(this));

            NKEditText nameText = ((NKEditText) rootView.findViewById(R.id.user_name_value));
            nameText.setHint(Html.fromHtml("<small>" + getString(R.string.enter_first_name) + "</small>"));

            final NKEditText lastNameText = ((NKEditText) rootView
                    .findViewById(R.id.user_last_name_value));
            lastNameText.setHint(Html.fromHtml("<small>" + getString(R.string.enter_last_name) + "</small>"));

            // In edit mode with a cached user, clientsById becomes that user's devices, and isKid
            // is true when UserUtil.getStatusValue returns 0 for "Kids". The user key is split at
            // "|" back into the two name fields.
            if (userName != null && CurrentAlmond.cache.get(userName) != null) {
                this.clientsById = UserUtil.getUserClients(userName);
                isKid = UserUtil.getStatusValue("Kids", clientsById) == 0;

                Logger.d("NewUserFragment", "iskid value for user " + userName + " is " + isKid);
                String lastName = ClientResponseProcessor.getSuffixAfterPipe(userName);
                lastNameText.setText(lastName);

                String firstName = ClientResponseProcessor.getPrefixBeforePipe(userName);
                nameText.setText(firstName);
            }

            lastNameText.setCursorVisible(false);
            nameText.setFocusable(true);

            // Places the cursor after any existing first name.
            nameText.setSelection(nameText.getText().length());

            final ImageView first_name_clear_icon = (ImageView) rootView
                    .findViewById(R.id.first_name_clear_icon);
            final ImageView last_name_clear_icon = (ImageView) rootView
                    .findViewById(R.id.last_name_clear_icon);

            // The first-name clear icon starts visible only when that field has text; the watcher
            // and focus listeners change it afterwards.
            if (nameText.getText().toString().length() > 0) {
                first_name_clear_icon.setVisibility(View.VISIBLE);
            } else {
                first_name_clear_icon.setVisibility(View.INVISIBLE);
            }

            first_name_clear_icon.setOnClickListener(new ClearFirstFieldListener(this, nameText));

            last_name_clear_icon.setOnClickListener(new ClearSecondFieldListener(this, lastNameText));

            nameText.addTextChangedListener(new FirstFieldClearIconWatcher(this, nameText,
                    first_name_clear_icon));
            nameText.setOnFocusChangeListener(new FirstFieldFocusListener(this, nameText, first_name_clear_icon));

            lastNameText.addTextChangedListener(new SecondFieldClearIconWatcher(this,
                    lastNameText, last_name_clear_icon));
            lastNameText.setOnFocusChangeListener(new SecondFieldFocusListener(this, lastNameText, last_name_clear_icon));

            // Kids section: one white row whose switch starts at isKid, with the is_kids text as
            // its footer.
            View v3 = this.inflater2.inflate(R.layout.eventlistitem1, null);
            this.contentLayout.addView(v3);

            LinearLayout contentLayout = (LinearLayout) v3
                    .findViewById(R.id.settings_grouped_list_box_content);
            View v4 = createItemView();
            contentLayout.addView(v4);

            DeviceTextHelper.setHeaderText(v3, "");
            DeviceTextHelper.setFooterText(v3, this.r.getString(R.string.is_kids));
            TextView kidItemText = (TextView) v4.findViewById(R.id.data_normal_item_text1);
            kidItemText.setText(this.r.getString(R.string.kids));
            kidItemText.setVisibility(View.VISIBLE);

            Switch kidSwitch = (Switch) v4.findViewById(R.id.sw_toggle);
            kidSwitch.setVisibility(View.VISIBLE);
            kidSwitch.setChecked(isKid);
            kidSwitch.setOnCheckedChangeListener(new KidsToggleListener(this));

            View devicesHeader = this.inflater2.inflate(R.layout.eventlistitem1, null);
            this.contentLayout.addView(devicesHeader);
            DeviceTextHelper.setHeaderText(devicesHeader, getString(R.string.devices_used));
            LinearLayout lPeople = (LinearLayout) devicesHeader
                    .findViewById(R.id.settings_grouped_list_box_content);
            // This tag is how refreshClientLists finds the assigned-devices box through
            // findViewWithTag, so both places must use the same string.
            lPeople.setTag(getString(R.string.devices_used));

            // The unassigned section must exist before refreshClientLists runs, because that
            // method looks up both tagged boxes.
            addOrphanClientsSection();

            refreshClientLists();

            // The remove row appears only when editing; its text is centred and shown in the
            // removal colour.
            if (!addUser) {
                View v5 = this.inflater2.inflate(R.layout.eventlistitem1, null);
                this.contentLayout.addView(v5);
                LinearLayout contentLayout2 = (LinearLayout) v5
                        .findViewById(R.id.settings_grouped_list_box_content);
                View v6 = createItemView();
                contentLayout2.addView(v6);

                DeviceTextHelper.setHeaderText(v5, "");
                DeviceTextHelper.setFooterText(v5, "");

                TextView removeUser = (TextView) v6.findViewById(R.id.data_normal_item_text1);
                removeUser.setVisibility(View.VISIBLE);
                removeUser.setText(this.context3.getResources().getString(R.string.remove_user));
                int color = this.context3.getResources().getColor(R.color.remove_blocking_color);
                removeUser.setTextColor(color);
                if (removeUser != null && removeUser.getParent() != null) {
                    ((LinearLayout) removeUser.getParent()).setGravity(Gravity.CENTER);
                }

                v6.setOnClickListener(new RemoveUserListener(this));
            }
        }
    }

    @Override
    protected final View createItemView() {
        return this.inflater2.inflate(R.layout.eventlistitem_white, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Shows the tab bar again, since the form hid it while visible.
        tabHost.setVisibility(View.VISIBLE);
    }

    @Override
    public final void notify(int paramInt, CloudRequest paramCloudRequest) {
        // The reply is cast to UserResponse, and its toast is posted to the UI thread because
        // notify may run on another thread.
        final UserResponse localUserResponse = (UserResponse) paramCloudRequest;
        getActivity().runOnUiThread(new ToastRunnable(this, localUserResponse));

        if (localUserResponse.hasResponse) {
            // After a removal, the photo path stored under the removed user key is deleted.
            if (StringUtils.equalsIgnoreCaseNullSafe(localUserResponse.action, "Remove")) {
                SharedPreferences.Editor localEditor = this.prefs.edit();
                localEditor.remove(localUserResponse.resolvedName);
                localEditor.apply();
            }
            // After a rename, the photo path moves to the new key. For example, renaming "Ann|Lee"
            // to "Ann|Ray" copies the value under "Ann|Lee" to "Ann|Ray" and removes the old key;
            // with nothing stored, "NO IMAGE" is written under the new key.
            if (StringUtils.equalsIgnoreCaseNullSafe(localUserResponse.action, "Update")
                    && !StringUtils.equalsIgnoreCaseNullSafe(localUserResponse.resolvedName, localUserResponse.name)) {
                String str = this.prefs.getString(localUserResponse.name, "NO IMAGE");
                SharedPreferences.Editor localEditor = this.prefs.edit();
                localEditor.remove(localUserResponse.name);
                localEditor.putString(localUserResponse.resolvedName, str);
                localEditor.apply();
            }
            if (StringUtils.equalsIgnoreCaseNullSafe(localUserResponse.action, "Update")) {
                // Each update reply also sets CurrentAlmond.groupFilter to the resolved name.
                CurrentAlmond.groupFilter = localUserResponse.resolvedName;
            }

            // Kids commands go out once: only while awaiting, only for an Add or Update reply
            // whose resolved name matches pendingName ignoring case, and the flag is cleared
            // before sending. The ids come from the reply, not from the form.
            if (awaitingUpdate) {
                if (StringUtils.equalsIgnoreCaseNullSafe(pendingName, localUserResponse.resolvedName)) {
                    if (StringUtils.equalsIgnoreCaseNullSafe(localUserResponse.action, "Update")
                            || StringUtils.equalsIgnoreCaseNullSafe(localUserResponse.action, "Add")) {

                        awaitingUpdate = false;
                        sendKidRequests(localUserResponse.clientIds);
                    }
                }
            }
            // Every reply with a response closes the form, whether or not it matched pendingName;
            // a reply without one leaves the form open.
            cancel();
        }
    }


    /**
     * For each id, looks up the current client, builds a new ClientInfo from it, sets its category
     * to "Kids" or "Others" from isKid, and sends a ClientCommand through SendRequestTask. Ids
     * with no client are skipped, and a null list sends nothing.
     */
    private void sendKidRequests(ArrayList<Integer> paramArrayList) {
        Logger.d("NewUserFragment", "sending kid request for clients " + paramArrayList);
        if (paramArrayList != null) {
            for (Integer clientId : paramArrayList) {
                ClientInfo clientInfo = ClientResponseProcessor.findClientById(clientId.intValue());
                if (clientInfo != null) {
                    ClientInfo clientInfo2 = new ClientInfo(clientInfo);
                    clientInfo2.category = (isKid ? "Kids" : "Others");

                    new SendRequestTask().execute(new CloudRequest[]{new ClientCommand(clientInfo2, false)});
                }
            }
        }
    }

    /**
     * Set by awaitUpdate; cleared in onCreateView and when notify handles the matching reply.
     */
    boolean awaitingUpdate = false;
    /**
     * Compared case-insensitively with each reply's resolved name in notify.
     */
    String pendingName;
    /**
     * Chooses the category that sendKidRequests applies; it is loaded in onResume for an existing
     * user and shown on the kids switch.
     */
    boolean isKid;
    View rootView;

    static boolean isClientNameTaken(String paramString1, String paramString2) {
        // Joins the names with "|" and compares the result with every cache key ignoring case; for
        // example "ann" and "lee" match the key "Ann|Lee".
        String str = paramString1 + "|" + paramString2;

        for (String key : (Set<String>) CurrentAlmond.cache.keySet()) {
            if (StringUtils.equalsIgnoreCaseNullSafe(key, str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the unassigned-devices section and fills orphanClients from the cached "orphanClients"
     * ids via clientsById. Ids with no device are skipped.
     */
    private void addOrphanClientsSection() {

        // Adds the header for devices that belong to no user; its box is tagged at the end of this
        // method.
        View mobileDevicesHeader= this.inflater2.inflate(R.layout.eventlistitem1, null);
        this.contentLayout.addView(mobileDevicesHeader);
        DeviceTextHelper.setHeaderText(mobileDevicesHeader, getString(R.string.unassigned_devices));

        if (CurrentAlmond.clientsById != null) {
            ArrayList<Integer> clients = (ArrayList<Integer>) CurrentAlmond.cache.get("orphanClients");

            if (clients != null && clients.size() > 0) {
                for (Object client1 : clients) {
                    int id = (Integer) client1;
                    ClientInfo localClientInfo = (ClientInfo) CurrentAlmond.clientsById.get(id);
                    if (localClientInfo != null) {
                        this.orphanClients.append(localClientInfo.id, localClientInfo);
                    }
                }
            }
        }

        LinearLayout lPeople = (LinearLayout) mobileDevicesHeader
                .findViewById(R.id.settings_grouped_list_box_content);
        // The tag lets refreshClientLists find this box.
        lPeople.setTag(getString(R.string.unassigned_devices));
    }

    /**
     * Rebuilds both device lists. Assigned devices show a selected icon and an
     * ExcludeDeviceListener, while unassigned devices show a plus icon and an
     * IncludeDeviceListener. A list with no entries shows a message in its box's empty_message
     * view instead.
     */
    final void refreshClientLists() {

        LinearLayout lPeople = (LinearLayout) this.contentLayout.findViewWithTag(getString(R.string.devices_used));
        // Clearing first keeps repeated calls from stacking rows.
        lPeople.removeAllViews();

        // Hides the empty message left over from an earlier call once the user has devices.
        if (this.clientsById.size() > 0) {
            ViewGroup mobileDevicesHeader = (LinearLayout) lPeople.getParent();
            if (mobileDevicesHeader != null) {
                NKTextView emptyGroupText = (NKTextView) mobileDevicesHeader
                        .findViewById(R.id.empty_message);
                if (emptyGroupText.getVisibility() == View.VISIBLE) {
                    emptyGroupText.setVisibility(View.GONE);
                }
            }

            // Walks the array by index; SparseArray keeps its keys sorted, so rows appear in
            // ascending client id order.
            for (int i = 0; i < this.clientsById.size(); i++) {
                View v = this.inflater2.inflate(R.layout.device_list_item, null);
                lPeople.addView(v);
                int clientId = this.clientsById.keyAt(i);
                ClientInfo client = (ClientInfo) this.clientsById.get(clientId);
                ((NKTextView) v.findViewById(R.id.title_first_row)).setText(client.name);
                ImageView img = (ImageView) v
                        .findViewById(R.id.device_list_item_radio_btn);
                img.setVisibility(View.VISIBLE);
                img.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_selected));

                v.setOnClickListener(new ExcludeDeviceListener(this, client));

                ImageView genderImg = (ImageView) v.findViewById(R.id.left_item_image);
                genderImg.setVisibility(View.VISIBLE);
                // Each row icon comes from the client's type, tinted with the neutral device
                // colour.
                int color = ContextCompat.getColor(this.context3,R.color.neutral_device_gender);
                genderImg.setColorFilter(color);
                genderImg.setImageDrawable(this.context3.getResources().getDrawable(
                        DeviceIcons.getDeviceIcon(client.type)));
            }
        } else {
            // With no assigned devices, the box shows the no-device message.
            setEmptyMessage(lPeople, R.string.no_device_added_to_user);
        }

        lPeople = (LinearLayout) this.contentLayout.findViewWithTag(getString(R.string.unassigned_devices));

        if (lPeople != null) {
            lPeople.removeAllViews();
        }

        if (this.orphanClients.size() > 0) {
            for (int i = 0; i < this.orphanClients.size(); i++) {
                View v = this.inflater2.inflate(R.layout.device_list_item, null);
                lPeople.addView(v);

                int orphanClientId = this.orphanClients.keyAt(i);
                ClientInfo orphanClient = this.orphanClients.get(orphanClientId);
                ((NKTextView) v.findViewById(R.id.title_first_row)).setText(orphanClient.name);

                ImageView img = (ImageView) v
                        .findViewById(R.id.device_list_item_radio_btn);
                img.setVisibility(View.VISIBLE);
                img.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_plus));

                // The unassigned box's empty message is hidden on each row drawn.
                ViewGroup orphanHeader = (LinearLayout) lPeople.getParent();
                if (orphanHeader != null) {
                    orphanHeader.findViewById(R.id.empty_message).setVisibility(View.GONE);
                }

                v.setOnClickListener(new IncludeDeviceListener(this, orphanClient));

                ImageView genderImg1 = (ImageView) v
                        .findViewById(R.id.left_item_image);
                genderImg1.setVisibility(View.VISIBLE);
                int color = ContextCompat.getColor(this.context3,R.color.neutral_device_gender);
                genderImg1.setColorFilter(color);
                genderImg1.setImageDrawable(this.context3.getResources().getDrawable(
                        DeviceIcons.getDeviceIcon(orphanClient.type)));
            }
        } else {
            // With no unassigned devices, the box shows the all-devices-added message.
            setEmptyMessage(lPeople, R.string.all_user_devices_added_to_user);
        }
    }

    /**
     * Shows the text of resId at size 14 in the empty_message view of the box's parent. Nothing
     * happens when the box has no parent.
     */
    private void setEmptyMessage(LinearLayout lPeople, int resId) {
        ViewGroup parent = (LinearLayout) lPeople.getParent();

        if (parent != null) {
            final NKTextView emptyGroupText = (NKTextView) parent.findViewById(R.id.empty_message);
            emptyGroupText.setTextSize(14);
            emptyGroupText.setVisibility(View.VISIBLE);
            emptyGroupText.setText(getString(resId));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri uri;
            Bitmap bitmap;
            switch (requestCode) {
                case 12:
                    // Request 12 resolves the picked image and starts a crop at a 1:1 aspect ratio
                    // and 200 by 200 output. Its bitmap comes back in the "data" extra under
                    // request 123.
                    uri = ImagePicker.getImageFromResult(context3, resultCode, data);
                    Logger.d("NewUserFragment", "Going for crop");
                    try {
                        Intent localIntent = new Intent("com.android.camera.action.CROP");
                        localIntent.setDataAndType(uri, "image/*");
                        localIntent.putExtra("crop", "true");
                        localIntent.putExtra("aspectX", 1);
                        localIntent.putExtra("aspectY", 1);
                        localIntent.putExtra("outputX", 200);
                        localIntent.putExtra("outputY", 200);
                        localIntent.putExtra("return-data", true);
                        startActivityForResult(localIntent, 123);
                        return;
                    } catch (Exception e) {
                        Mint.leaveBreadcrumb("in exception while cropping"
                                + e.getLocalizedMessage());
                    }
                    break;
                case 123:
                    try {
                        Logger.d("NewUserFragment", "Yes the data.getData() was null");
                        bitmap = null;
                        // Request 123 reads the cropped bitmap from the "data" extra and applies
                        // ImagePicker.imageRotation before showing it as a circular drawable.
                        if (data != null) {
                            Logger.d("NewUserFragment", "1111111");
                            Bundle localBundle = data.getExtras();
                            if (localBundle != null) {
                                bitmap = (Bitmap) localBundle.get("data");
                            }
                        }
                        if (bitmap != null) {
                            bitmap = ImagePicker.rotateBitmap(bitmap, ImagePicker.imageRotation);
                        }
                        if (bitmap != null) {
                            Logger.d("NewUserFragment", "Came to setImage");
                            android.support.v4.graphics.drawable.RoundedBitmapDrawable drawable = android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(context3.getResources(),
                                    bitmap);
                            drawable.setCircular(true);
                            // Mode 0 is Context.MODE_PRIVATE, so the directory is private to the
                            // app. Each file name is the Almond MAC followed by a random id, so
                            // each crop writes a new file.
                            File dir = context3.getDir("DeviceUserPhoto", 0);

                            if ((!dir.exists()) && (!dir.mkdirs())) {
                                Logger.d("NewUserFragment", "failed to create directory returning");
                            } else {
                                Logger.d("NewUserFragment", "already exists " + dir.getAbsolutePath());

                                String id = String.valueOf(AppUtils.generateRandomId());
                                String str2 = dir.getAbsolutePath() + File.separator
                                        + CurrentAlmond.almondMac + id;
                                File localFile = new File(str2);
                                boolean saved = false;
                                try {
                                    FileOutputStream localFileOutputStream = new FileOutputStream(
                                            localFile);
                                    // PNG is lossless, so the quality value 90 has no effect on
                                    // the output.
                                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 90,
                                            localFileOutputStream);
                                    localFileOutputStream.close();
                                } catch (FileNotFoundException localFileNotFoundException) {
                                    Logger.c("NewUserFragment", "File not found: "
                                            + localFileNotFoundException.getMessage());
                                } catch (IOException localIOException) {
                                    Logger.c("NewUserFragment", "Error accessing file: "
                                            + localIOException.getMessage());
                                }
                                // The image is shown even if writing the file failed above;
                                // photoPath changes only when the file was written.
                                Logger.c("NewUserFragment", "Before setting the image.");
                                photoView.setImageDrawable(drawable);
                                Logger.d("NewUserFragment", "image path sd " + str2);

                                if (saved) {
                                    photoPath = str2;
                                    UserDetailComponent.loadUserImage(this.photoView, this.context3, photoPath);
                                }
                            }
                        }
                        // The shared rotation is reset so the next pick starts from zero.
                        ImagePicker.imageRotation = 0;
                        return;
                    } catch (OutOfMemoryError localOutOfMemoryError) {
                        Logger.d("NewUserFragment", "outOfMemoryError ");
                    }
                    break;

                default:
                    // Request codes other than 12 and 123 go to the superclass.
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * The user photo view, found in onResume; onActivityResult sets the cropped image on it.
     */
    private ImageView photoView;
}
