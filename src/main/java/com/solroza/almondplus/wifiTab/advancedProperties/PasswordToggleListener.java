/*
 * Click handler that passes one edit field to AdvancedPropertiesFragment2.setEditing with a flag
 * chosen by the fragment's current page type. On the web interface and screen lock pages the flag
 * is the stored enabled state; on the diagnostic or DNS page it is true.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.view.View;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.util.StringUtils;

final class PasswordToggleListener implements View.OnClickListener {
    private final NKEditText editText;
    private final AdvancedPropertiesFragment2 fragment;

    PasswordToggleListener(AdvancedPropertiesFragment2 fragment, NKEditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public final void onClick(View action) {
        if (fragment.mPageType.equals(fragment.mLocalWebInterfacePage)) {
            AdvancedPropertiesFragment2.setEditing(fragment, editText, fragment.mAlmondProperties.webAdminEnabled);
        } else if (fragment.mPageType.equals(fragment.mScreenLockPage)) {
            AdvancedPropertiesFragment2.setEditing(fragment, editText, fragment.mAlmondProperties.screenLock);
        } else if (fragment.mPageType.equals(fragment.mDiagnosticPage)
                || StringUtils.equalsIgnoreCaseNullSafe(fragment.mPageType, fragment.mDnsPage)) {
            // The DNS comparison is null-safe and ignores case; on any other page the click does
            // nothing.
            AdvancedPropertiesFragment2.setEditing(fragment, editText, true);
        }
    }
}
