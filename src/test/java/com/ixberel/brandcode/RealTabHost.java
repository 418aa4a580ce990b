package com.ixberel.brandcode;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow fakes tabs (it keeps the indicators out of the TabWidget and
 * calls the change listener for any index); MainActivity needs the real TabHost.
 * robolectric.properties installs these two shadows, which let the framework's code run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * No methods: with nothing shadowed, Robolectric runs TabSpec's framework code.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
