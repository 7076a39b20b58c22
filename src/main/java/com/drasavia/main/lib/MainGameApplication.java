/*
 * Application subclass that installs MultiDex support as soon as its base context is attached.
 */
package com.drasavia.main.lib;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class MainGameApplication extends Application {
	@Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
