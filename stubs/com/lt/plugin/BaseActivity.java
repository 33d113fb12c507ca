// Stand-in for the host app's BaseActivity, which the host hands the plug-in and which can't be
// had here.
package com.lt.plugin;

import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

public class BaseActivity extends FragmentActivity {

    /** The activity's root layout, that overlays are added to. */
    public FrameLayout getRootLayout() {
        return findViewById(android.R.id.content);
    }
}
