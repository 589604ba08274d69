package com.primx.wabiz.trial.testsupport;

import android.app.TabActivity;
import org.robolectric.annotation.Implements;

/** Lets the real TabActivity run (Robolectric's default shadow hands out a detached TabHost). */
@Implements(TabActivity.class)
public class RealTabActivityShadow extends ParentAwareActivityShadow {
}
