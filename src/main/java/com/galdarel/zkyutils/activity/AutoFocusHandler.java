/*
 * When autofocus succeeds, this restarts the activity's preview and then cancels the focus pass. A
 * failed focus changes nothing.
 */
package com.galdarel.zkyutils.activity;

import android.hardware.Camera;
import android.util.Log;

public class AutoFocusHandler implements Camera.AutoFocusCallback {
    final CameraActivity activity;

    public AutoFocusHandler(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            Log.d("camera", "对焦");
            activity.restartPreview();
            camera.cancelAutoFocus();
        }
    }
}
