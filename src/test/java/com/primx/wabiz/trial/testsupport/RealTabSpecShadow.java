package com.primx.wabiz.trial.testsupport;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

/** Lets the real TabSpec keep its indicator and content. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
