/*
 * Base application that runs the subclass's initialize() hook and then initializes Fresco, so
 * initialize() must not use Fresco.
 */
package com.galdarel.zkyutils;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

public abstract class BaseApplication extends Application {
    protected abstract void initialize();
    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
        Fresco.initialize(this);
    }
}
