// Stand-in for the host app's IPluginSplash: what the host calls on its main screen.
package com.lt.plugin;

public interface IPluginSplash {
    /** Returns whether a splash was shown. */
    boolean showSplash(BaseActivity activity);
}
