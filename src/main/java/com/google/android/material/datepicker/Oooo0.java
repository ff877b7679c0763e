/*
 * Accessibility delegate for the calendar grid view that fills the node info through the platform
 * delegate, then clears the collection info it reports.
 */
package com.google.android.material.datepicker;

import android.view.View;

public class Oooo0 extends accessibility.AccessibilityDelegateBase {

    public Oooo0(MaterialCalendarGridView gridView) {
    }

    @Override // accessibility.AccessibilityDelegateBase
    public void onInitializeAccessibilityNodeInfo(View host, nodeinfo.NodeInfoWrapper info) {
        this.platformDelegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
        info.setCollectionInfo(null);
    }
}
