/*
 * Makes getParent fall back to the activity's mParent field when Robolectric's own answer is null,
 * so tab screens hosted in an ActivityGroup find their host.
 */
package com.calvilia.pro.testing;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Robolectric's getParent() ignores the ActivityGroup that hosts a tab screen in Activity.mParent. */
@Implements(Activity.class)
public class ShadowHostedActivity extends ShadowActivity {
    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        // The framework field is read only when the shadow has no parent.
        return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
    }
}
