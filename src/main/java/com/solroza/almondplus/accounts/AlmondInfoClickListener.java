/*
 * Expands or collapses an account card when its arrow image is tapped, using the title's Boolean
 * tag as the state.
 */
package com.solroza.almondplus.accounts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.Logger;

final class AlmondInfoClickListener implements View.OnClickListener {
  final AccountView owner;

  AlmondInfoClickListener(AccountView accountView) {
    owner = accountView;
  }

  @Override
  public final void onClick(View viewHolder) {
    AccountView accountView = owner;
    Logger.d("AccountsComponent", "Accounts ------------showAlmondInfo(View v)");
    // Nothing happens when no enclosing container is found.
    View list1 = ViewHelper.findContainer(viewHolder);
    if (list1 != null) {
      View secondaryLayout = list1.findViewById(R.id.secondaryLayout);
      View thirsLine = list1.findViewById(R.id.secondLineView);
      View fourthLine = list1.findViewById(R.id.account_detail_shared_info_text);
      View firstLine = list1.findViewById(R.id.first_line);
      ImageView imageView = (ImageView) viewHolder;

      // true shows secondaryLayout, hides the second and shared-info lines, turns the arrow to 270
      // degrees at full alpha and stores false; false reverses this with 90 degrees and half
      // alpha. The cast expects the tag set in bindAccount.
      if (((Boolean) firstLine.getTag())) {
        secondaryLayout.setVisibility(View.VISIBLE);
        thirsLine.setVisibility(View.GONE);
        fourthLine.setVisibility(View.GONE);

        firstLine.setTag(false);

        Bitmap bm = BitmapFactory.decodeResource(accountView.getResources(), R.drawable.back_arrow);
        Bitmap sbm = ViewHelper.rotateBitmap(bm, 270.0F);

        imageView.setImageBitmap(sbm);
        imageView.setAlpha(1f);
      } else {
        secondaryLayout.setVisibility(View.GONE);
        thirsLine.setVisibility(View.VISIBLE);
        fourthLine.setVisibility(View.VISIBLE);

        firstLine.setTag(true);

        Bitmap bm = BitmapFactory.decodeResource(accountView.getResources(), R.drawable.back_arrow);
        Bitmap sbm = ViewHelper.rotateBitmap(bm, 90.0F);

        imageView.setImageBitmap(sbm);
        imageView.setAlpha(0.5f);
      }
    }
  }
}
