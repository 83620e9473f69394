/*
 * Builds one account card for an almond and wires its controls to small listener classes that call
 * back into it. bindAccount fills the card once from an Almond. onNameEditClick switches the name
 * field between edit and save and sends a rename request, and onNameChangeResult settles the field
 * once the outcome arrives. onRemove2 and onInviteMore2 look up the almond by the MAC string held
 * in a view tag and ask the owning Accounts screen to show a confirm dialog. updateSharedCount
 * rebuilds the shared-user rows after that list changes.
 */
package com.solroza.almondplus.accounts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.Selection;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.model.AlmondListParser;
import com.solroza.almondplus.model.AlmondNameChangeRequest;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.Random;
import java.util.Set;

public final class AccountView extends LinearLayout {
  /**
   * Editable almond name; onNameEditClick and onNameChangeResult switch its focus and click flags
   * to move between view and edit mode.
   */
  EditText nameField;
  /**
   * Edit/Save link beside the name; its current text decides which branch of onNameEditClick runs.
   */
  NKTextView statusView;
  /**
   * Card title; its Boolean tag tells AlmondInfoClickListener which way the next expand/collapse
   * toggle goes.
   */
  TextView accountName;
  /**
   * Host screen, used as context, keyboard owner, connection check and dialog host.
   */
  private final Accounts accounts;
  /**
   * Passed to the unlink dialog in onRemove2.
   */
  private final String almondId;
  /**
   * Header and divider of the shared list, hidden whenever there are no secondary users.
   */
  private TextView sharedHeader;
  private View sharedDivider;

  /**
   * Inflates the card layout into this view, so findViewById in every other method depends on this
   * inflation having happened.
   */
  public AccountView(Accounts accounts, String almondId) {
    super(accounts);

    this.accounts = accounts;
    this.almondId = almondId;

    LayoutInflater inflater = (LayoutInflater) accounts.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (inflater != null) {
      inflater.inflate(R.layout.fragment_accounts, this, true);
    }

    setOrientation(LinearLayout.VERTICAL);
  }

  /**
   * Wires every control on the card and picks one of two layouts. ownership "P" gets the invite
   * button, the shared count and the shared list. Any other value gets the owner's email as a
   * single row with no remove link.
   */
  public final void bindAccount(Almond almond) {

    ImageView imageViewFirst = (ImageView) findViewById(R.id.imageTickViewFirstLine);
    imageViewFirst.setOnClickListener(new AlmondInfoClickListener(this));
    sharedHeader = (TextView) findViewById(R.id.account_detail_share_header);
    sharedDivider = findViewById(R.id.view_vDividerLine);
    accountName = (TextView) findViewById(R.id.first_line);
    accountName.setText(almond.getName());
    // Starts the toggle state at true, so the first tap on the arrow opens the details section.
    accountName.setTag(true);

    TextView removeLink = (TextView) findViewById(R.id.account_detail_remove_link);
    // The alpha string resource is parsed into a float; this dimmed alpha marks links that are
    // idle, and full alpha marks an active Save link.
    removeLink.setAlpha(ParseUtils.toFloat(getResources().getString(R.string.alpha_value)));
    // onRemove2 reads this tag: "Unlink" opens the unlink dialog, any other tag opens the
    // leave-as-secondary dialog.
    removeLink.setTag("Unlink");

    removeLink.setOnClickListener(new RemoveClickListener(this));
    nameField = (EditText) findViewById(R.id.account_detail_name_field);
    nameField.setText(almond.getName());
    int position = nameField.getText().length();
    // Puts the caret after the last character, so editing continues at the end of the name.
    Selection.setSelection(nameField.getText(), position);
    nameField.setOnClickListener(new EditStartListener(this));
    statusView = (NKTextView) findViewById(R.id.account_detail_name_status);

    statusView.setAlpha(ParseUtils.toFloat(getResources().getString(R.string.alpha_value)));
    statusView.setOnClickListener(new NameEditClickListener(this));

    ImageView imageTickViewFirstLine = (ImageView) findViewById(R.id.imageTickViewFirstLine);
    Bitmap arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_arrow);
    // 90 degrees matches the collapsed state; AlmondInfoClickListener uses 270 when the card is
    // open.
    Bitmap rotatedArrow = ViewHelper.rotateBitmap(arrowBitmap, 90.0F);
    imageTickViewFirstLine.setImageBitmap(rotatedArrow);

    if (StringUtils.equalsNullSafe(almond.ownership, "P")) {
      Logger.d("AccountsComponent", "entered blue wala");

      setBackgroundColor(getResources().getColor(R.color.solroza_bluebackground));

      getSecondLine().setText(getResources().getString(R.string.account_detail_owner_label));

      Button inviteButton = (Button) findViewById(R.id.account_detail_invite_button);
      inviteButton.setTextColor(getResources().getColor(R.color.solroza_bluebackground));
      inviteButton.setOnClickListener(new InviteClickListener(this));

      Resources resources = getResources();
      // Builds label1, count, space, label2; with 3 secondary users the count part is "3".
      // updateSharedCount builds the same text with a literal space.
      String temp = resources.getString(R.string.account_detail_shared_label1) + (almond.getSecondaryUsers().size()) + getContext().getString(R.string.space_text) + resources.getString(R.string.account_detail_shared_label2);

      getThirdLine().setText(temp);

      // With no secondary users the header and divider are hidden and renderSharedEmails adds no
      // rows.
      if (almond.getSecondaryUsers().size() == 0) {
        sharedHeader.setVisibility(GONE);
        sharedDivider.setVisibility(GONE);

      }
      // Only this branch shows the Edit link, so renaming is offered only here.
      statusView.setVisibility(VISIBLE);
      renderSharedEmails(almond, accounts);

    } else {

      statusView.setVisibility(GONE);
      Logger.d("AccountsComponent", "reached after checking there was owner email id");
      setBackgroundColor(getResources().getColor(R.color.solroza_greybackground));
      getThirdLine().setText(almond.getOwnerEmail());
      getSecondLine().setText("Shared with you by");
      sharedHeader.setText(getResources().getString(R.string.account_detail_shared_group_label));

      TextView removeLinkTemp = (TextView) findViewById(R.id.account_detail_remove_link);
      removeLinkTemp.setText(ViewHelper.toLinkText(accounts.getResources().getString(R.string.account_detail_unshare_label_text)));
      // Retagged as "Remove" so onRemove2 opens the leave-as-secondary dialog rather than the
      // unlink dialog.
      findViewById(R.id.account_detail_remove_link).setTag("Remove");

      LinearLayout containerLayout = (LinearLayout) findViewById(R.id.account_detail_share_layout);
      // The owner's email reuses the shared-email row layout; the remove link found in the
      // container is hidden, leaving the card-level link as the only remove action.
      LinearLayout childLayout = addSharedEmailRow(almond.getOwnerEmail(), containerLayout, accounts);
      childLayout.findViewById(R.id.account_detail_shared_remove_link).setVisibility(GONE);
      findViewById(R.id.account_detail_share_footer_layout).setVisibility(GONE);
      findViewById(R.id.account_detail_invite_button).setVisibility(GONE);
    }


  }

  /**
   * Handles the Edit/Save link. Any text other than the save label starts editing. On save it
   * compares the field with getName(): equal text only resets the link; blank text or text over 64
   * characters shows the status string; 33 to 64 characters shows a toast; anything else sends an
   * AlmondNameChangeRequest when checkConnection2() is true.
   */
  public final void onNameEditClick(View view) {
    // The card's own tag must hold the MAC; it is used to find the almond in
    // CloudCommandRouter.almondList.
    String macId = this.getTag().toString();
    Almond almond = AlmondListParser.findAlmondByMac(macId, CloudCommandRouter.almondList);
    TextView editText = (TextView) view;


    String editString = getResources().getString(R.string.account_detail_save_label);
    if (!editText.getText().equals(editString)) {
      ViewHelper.enableEditing(nameField);
      // Underline and full alpha mark the link as the active Save action.
      editText.setPaintFlags(editText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
      editText.setText(editString);
      view.setAlpha(1.0f);

    } else {

      // The alias is stored before any check, so it keeps the typed text even when the checks
      // below reject it.
      almond.alias = nameField.getText().toString();


      AppUtils.hideKeyboard(accounts);

      String name = almond.alias;

      // Unchanged name: no request is sent; the link goes back to Edit and the field stops taking
      // focus.
      if (name.equals(almond.getName())) {

        editText.setText(ViewHelper.toLinkText(getResources().getString(R.string.account_detail_edit_label)));
        editText.setAlpha(ParseUtils.toFloat(getResources().getString(R.string.alpha_value)));
        nameField.setFocusable(false);

      } else {

        Logger.d("robin", "Accounts ------------4--validString(String name, int length)");
        // Example: "" or "   " fails, and so does a 70-character name; a 40-character name passes
        // here but is caught by the 32-character check next.
        boolean displayError = !(name.length() <= 64 && !(StringUtils.isBlank(name)));
        if (displayError) {
          ((TextView) view).setText(getResources().getString(R.string.settings_alerts_status));
        } else if (almond.alias.length() > 32) {

          final String lengthError = getResources().getString(R.string.account_detail_name_length_error);
          Toast toast = Toast.makeText(accounts.getApplicationContext(), lengthError, Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
          // Returning here leaves the field editable with the Save link, so the user can shorten
          // the name and save again.
          return;

        } else {
          // Without a connection nothing is sent and no message is shown.
          if (accounts.checkConnection2()) {
            // The request id is a random int as text, for example "-1523" when nextInt returns a
            // negative value.
            AlmondNameChangeRequest message = new AlmondNameChangeRequest(macId, almond.alias, "" + new Random().nextInt());
            new SendRequestTask().execute(new CloudRequest[]{message});
          }
        }

        AppUtils.hideKeyboard(accounts);
        nameField.setClickable(true);
      }

    }

  }


  /**
   * Settles the name field after a rename. render true is taken as success: it locks the field and
   * copies the name into the title. render false restores the name and shows a failure toast. Both
   * paths reset the link to a dimmed Edit. Nothing happens if bindAccount never ran, because
   * nameField is then null.
   */
  public final void onNameChangeResult(Almond almond, Boolean render) {

    if (nameField != null) {
      if (render) {
        Logger.d("robin ", "Enteredf the succes of name change respnse ---------------" + almond.getName() + " " + almond.alias);
        // Clearing focus in touch mode as well stops a tap from reopening edit mode.
        nameField.setFocusable(false);
        nameField.setFocusableInTouchMode(false);
        nameField.setClickable(false);
        statusView.setAlpha(ParseUtils.toFloat(accounts.getResources().getString(R.string.alpha_value)));


        // Uses getName(), not alias, so the field shows whatever name the model holds when this
        // runs.
        nameField.setText(almond.getName());
        if (accountName != null && statusView != null) {
          accountName.setText(nameField.getText().toString());
          statusView.setText(ViewHelper.toLinkText(accounts.getResources().getString(R.string.account_detail_edit_label)));
        }

      } else {

        nameField.setText(almond.getName());
        statusView.setText(ViewHelper.toLinkText(accounts.getResources().getString(R.string.account_detail_edit_label)));
        statusView.setAlpha(ParseUtils.toFloat(accounts.getResources().getString(R.string.alpha_value)));
        Toast.makeText(accounts, accounts.getResources().getString(R.string.settings_alerts_update_name_failure), Toast.LENGTH_SHORT).show();
        // Only focus is cleared here; click and touch focus flags are left as they were.
        nameField.setFocusable(false);

      }
    }
  }


  /**
   * Appends one row per key of getSecondaryUsers(). Rows are added to whatever the container already
   * holds, which is why updateSharedCount clears it first.
   */
  private void renderSharedEmails(Almond almond, Context context) {
    LinearLayout containerLayout = (LinearLayout) findViewById(R.id.account_detail_share_layout);
    Logger.d("AccountsComponent", "Accounts ------------ renderSharedEmails");
    // With zero users only the header is hidden here; the caller sets the divider.
    if (almond.getSecondaryUsers().size() > 0) {
      Set<String> keyNames = almond.getSecondaryUsers().keySet();
      // Row order follows the key-set iteration order of the map returned by getSecondaryUsers().
      for (String email : keyNames) {
        addSharedEmailRow(email, containerLayout, context);

      }
    } else {
      findViewById(R.id.account_detail_share_header).setVisibility(GONE);
    }
  }


  /**
   * Inflates one shared-user row, adds it to rowList at full width, shows the email and wires its
   * remove link to UnshareClickListener. It returns rowList, the container, not the new row.
   */
  private LinearLayout addSharedEmailRow(final String email, LinearLayout rowList, final Context context) {
    LinearLayout.LayoutParams lparams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    Logger.d("AccountsComponent", "Accounts -------------- addChildLayout");
    // Inflated with a null root, so the row gets no parent params; lparams are set explicitly
    // below.
    View childLayout = inflate(context, R.layout.accounts_shared_email_layout, null);

    childLayout.setLayoutParams(lparams);
    rowList.addView(childLayout);
    TextView innerLayout = (TextView) childLayout.findViewById(R.id.account_detail_shared_email_detail);
    innerLayout.setText(email);
    TextView removeSharedLink = (TextView) childLayout.findViewById(R.id.account_detail_shared_remove_link);
    removeSharedLink.setAlpha(ParseUtils.toFloat(context.getResources().getString(R.string.alpha_value)));
    removeSharedLink.setOnClickListener(new UnshareClickListener(this));

    return rowList;
  }

  /**
   * Looked up on each call rather than cached.
   */
  private TextView getSecondLine() {
    Logger.d("AccountsComponent", "Accounts ------------getSecondLine(View view)");

    return (TextView) findViewById(R.id.secondLineView);
  }

  private TextView getThirdLine() {
    Logger.d("AccountsComponent", "Accounts ------------getThirdLine(View view)");

    return (TextView) findViewById(R.id.account_detail_shared_info_text);
  }

  /**
   * Reads the MAC from the tag of the container around the tapped view and asks Accounts to show
   * the invite dialog for that almond, with its name appended to the message. Nothing happens when
   * no container is found.
   */
  public final void onInviteMore2(View view) {
    Logger.d("AccountsComponent", "Accounts ------------  onInviteMore(View v) ");

    View container = ViewHelper.findContainer(view);
    if (container != null) {
      String macId = container.getTag().toString();
      Almond almond = AlmondListParser.findAlmondByMac(macId, CloudCommandRouter.almondList);

      accounts.showDialog(1255,
          "UserInviteRequest",
          getResources().getString(R.string.account_detail_invite_error_label),
          getResources().getString(R.string.account_detail_invite_error_message) + almond.getName(),
          getResources().getString(R.string.account_detail_invite_error_button_text),
          R.layout.warning_dialog, null, almond);

    }
  }


  /**
   * Handles both the card-level remove link and the per-row unshare links. It works only when
   * Dashboard.isModeRestricted() is true; otherwise it shows an error toast.
   */
  public final void onRemove2(View view) {

    if (Dashboard.isModeRestricted()) {
      Logger.d("AccountsComponent", "Accounts ------------onRemove(View v)");
      Resources resources = getResources();
      String specificHeader = resources.getString(R.string.account_detail_unshare_label_text);
      String specificMessage = resources.getString(R.string.account_detail_unshare_error_message);

      if (view.getId() == R.id.account_detail_remove_link) {
        final View container = ViewHelper.findContainer(view);
        if (container != null) {
          String macId = container.getTag().toString();
          Almond almond = AlmondListParser.findAlmondByMac(macId, CloudCommandRouter.almondList);


          // Despite its name, email holds the name field's text, which the unlink message shows.
          String email = ((EditText) container.findViewById(R.id.account_detail_name_field)).getText().toString();

          // A literal-first null-safe compare; only the exact tag "Unlink" opens the unlink
          // dialog.
          if (!StringUtils.equalsNullSafe("Unlink", view.getTag().toString())) {
            accounts.showDialog(1267, "DeleteMeAsSecondaryUserRequest",
                getResources().getString(R.string.account_delete_me_as_secondary_user_label),
                specificMessage + almond.getName() + " ?",
                specificHeader,
                R.layout.warning_dialog, null, almond);
          } else {
            accounts.showDialog(1269,
                "UnlinkAlmondRequest",
                getResources().getString(R.string.account_detail_unlink_error_label),
                getResources().getString(R.string.account_detail_unshare_error_message) + email + getResources().getString(R.string.password_change_question),
                getResources().getString(R.string.account_detail_unlink_button_label),
                R.layout.warning_dialog, almondId, almond);
          }
        }
      } else {
        // The row is the clicked link's parent. Its email is stored on the almond as owner
        // and is passed to the dialog for the confirm step.
        View v = (View) view.getParent();
        // Uses this card's tag, not the container's, to find the almond.
        String idTemp = this.getTag().toString();
        Almond almond = AlmondListParser.findAlmondByMac(idTemp, CloudCommandRouter.almondList);
        // The almond comes from CloudCommandRouter.almondList, so owner is overwritten on that
        // list entry.
        almond.owner = ((TextView) v.findViewById(R.id.account_detail_shared_email_detail)).getText().toString();
        Logger.d("AccountsComponent", "Email set for unshare is " + ((TextView) v.findViewById(R.id.account_detail_shared_email_detail)).getText().toString() + idTemp);
        accounts.showDialog(1265, "DeleteSecondaryUserRequest",
            getResources().getString(R.string.account_delete_secondary_user_label),
            specificMessage + almond.owner + " ?",
            specificHeader,
            R.layout.warning_dialog, almond.owner, almond);
      }

    } else {
      AppUtils.showToast(getResources().getString(R.string.LABEL_ERROR), accounts);
    }

  }

  /**
   * Refreshes the card after the secondary-user list changes. For ownership "P" a null map counts
   * as 0. The text is rebuilt, the rows are cleared, and then the header, divider and rows are
   * shown again or hidden. With 2 users, 2 rows are re-added; with 0, both are hidden. Other cards
   * only refresh the owner email.
   */
  public final void updateSharedCount(Almond almond) {


    if (StringUtils.equalsNullSafe(almond.ownership, "P")) {
      int size;


      if (almond.getSecondaryUsers() != null) {
        size = almond.getSecondaryUsers().size();
      } else {
        size = 0;
      }

      Logger.d("AccountsComponent", "sharedCount is " + size);

      TextView thirdLine = (TextView) findViewById(R.id.account_detail_shared_info_text);

      String str = accounts.getResources().getString(R.string.account_detail_shared_label1) + size + " " + accounts.getResources().getString(R.string.account_detail_shared_label2);

      thirdLine.setText(str);
      LinearLayout containerLayout = (LinearLayout) findViewById(R.id.account_detail_share_layout);
      // Must come before renderSharedEmails, which appends rows to whatever the container holds.
      containerLayout.removeAllViews();

      if (size <= 0) {
        sharedDivider.setVisibility(GONE);
        sharedHeader.setVisibility(GONE);
      } else {
        sharedDivider.setVisibility(VISIBLE);
        sharedHeader.setVisibility(VISIBLE);
        renderSharedEmails(almond, accounts);
      }
    } else {
      getThirdLine().setText(almond.getOwnerEmail());
    }


  }
}
