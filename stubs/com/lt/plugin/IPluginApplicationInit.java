// Stand-in for the host app's IPluginApplicationInit: what the host calls at app start.
package com.lt.plugin;

import android.app.Application;

public interface IPluginApplicationInit {
    void initApplication(Application app);
}
