/*
 * Application subclass whose onCreate only calls the superclass.
 */
package com.dalvedex.portobus;

import android.app.Application;

public class PortoBusApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
