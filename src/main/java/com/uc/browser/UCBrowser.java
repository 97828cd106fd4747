/*
 * Application entry point that records start times, sets the VM's target heap utilisation to 0.75,
 * creates the CookieSyncManager, ignoring any failure, and stores the application context in
 * StreamUtils.appContext.
 */
package com.uc.browser;

import android.app.Application;
import android.webkit.CookieSyncManager;

import com.uc.bordcast.StreamUtils;

import dalvik.system.VMRuntime;

public class UCBrowser extends Application 
{
    public static long appStartTime = 0;
    public static long appCreateTime = 0;
    
    @Override
    public void onCreate() 
    {
    	// Both timestamps are taken before super.onCreate, so they mark the earliest point of app
    	// creation that this code can record.
    	appStartTime = System.currentTimeMillis();
    	appCreateTime = System.currentTimeMillis();
    	
        super.onCreate(); 

        VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);

        try {
			CookieSyncManager.createInstance(this);
		} catch (Exception e) {
			// cookie sync is optional
		}
		
		StreamUtils.appContext = this.getApplicationContext();
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
