package com.primx.wabiz.trial.testsupport;

import android.app.Activity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Activity.getParent() as on a device: the parent the framework attached (a tab's TabActivity). */
@Implements(Activity.class)
public class ParentAwareActivityShadow extends ShadowActivity {
	@Implementation
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
