/*
 * Opens SpecificHelp for a tapped category row, passing the HelpCategory that onResume stored as
 * the row's tag under the extra HelpTitle.
 */
package com.solroza.almondplus.helpScreens;

import android.content.Intent;
import android.view.View;

final class HelpItemClickListener implements View.OnClickListener {
    final HelpCenterFragment helpFragment;

    HelpItemClickListener(HelpCenterFragment helpFragment) {
        this.helpFragment = helpFragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.helpFragment.getActivity(), SpecificHelp.class);
        intent.putExtra("HelpTitle", (HelpCategory) view.getTag());
        helpFragment.startActivity(intent);
    }
}
