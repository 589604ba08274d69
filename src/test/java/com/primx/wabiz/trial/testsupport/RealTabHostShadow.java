package com.primx.wabiz.trial.testsupport;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost run, so that a tab's Intent really starts its activity. */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
