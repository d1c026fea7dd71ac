/*
 * Shows the camera preview on a surface and links the activity to it. The constructor stores this
 * view's holder in the activity's shared surfaceHolder field, keeps the screen on, registers for
 * surface events and asks the activity to configure the camera. Creating the surface starts the
 * preview. Each later size or format change stops the preview, restarts it on the activity's
 * holder and starts an autofocus pass.
 */
package com.galdarel.zkyutils.activity;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    final CameraActivity activity;
    private Camera camera;

    public CameraPreview(CameraActivity activity, Context context, Camera camera) {
        super(context);
        this.activity = activity;
        this.camera = camera;
        activity.surfaceHolder = getHolder();
        activity.surfaceHolder.setKeepScreenOn(true);
        activity.surfaceHolder.addCallback(this);
        activity.configureCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (activity.surfaceHolder.getSurface() != null) {
            try {
                // Errors from stopping are ignored, since the preview may not be running yet.
                camera.stopPreview();
            } catch (Exception e) {
            }

            try {
                // 设置预览界面
                camera.setPreviewDisplay(activity.surfaceHolder);
                camera.startPreview();
                // Every surface change starts a fresh focus pass with a new handler bound to the
                // activity.
                camera.autoFocus(new AutoFocusHandler(activity));
                Log.d("camera", "camera changed");
            } catch (Exception e) {
                Log.d("camera",
                        "Error starting camera preview: " + e.getMessage());
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // 设置预览界面
            Log.d("camera", "camera created");
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Log.d("camera", "Error setting camera preview: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

}
