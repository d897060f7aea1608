/*
 * Initializes the runner's native library at app start, unless loading it failed, on a multidex
 * Application base.
 */
package com.renratix.semental;

import androidx.multidex.MultiDexApplication;

import com.yoyogames.runner.RunnerJNILib;

public class RunnerApplication extends MultiDexApplication
{
    @Override
    public void onCreate() {
        super.onCreate();
        
        if (!RunnerJNILib.ms_loadLibraryFailed) {
            RunnerJNILib.Init();
        }
    }
}
