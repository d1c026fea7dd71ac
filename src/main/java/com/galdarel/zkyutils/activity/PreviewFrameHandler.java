/*
 * Turns one preview frame into a still picture. The NV21 frame is re-encoded as JPEG at quality 80
 * and decoded into activity.bitmap. Then the camera is stopped and released, and the activity's
 * result controls are shown. The bitmap is rotated 270 degrees for the back camera and 90 degrees
 * otherwise. Any exception is only logged, so the activity keeps the effects of whatever steps had
 * already finished.
 */
package com.galdarel.zkyutils.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Log;
import android.view.View;

import com.galdarel.zkyutils.R;

import java.io.ByteArrayOutputStream;

class PreviewFrameHandler implements Camera.PreviewCallback {
    final CameraActivity activity;

    PreviewFrameHandler(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read from the camera before it is released below, and the frame
        // buffer is taken to have exactly these dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
            if (image != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                image.compressToJpeg(new Rect(0, 0, size.width, size.height), 80, stream);
                activity.bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
                stream.close();
            }

            // Once the camera is released, later calls on it fail, so each camera instance yields
            // one converted frame.
            activity.camera.stopPreview();
            activity.camera.release();
            activity.findViewById(R.id.boom).setVisibility(View.VISIBLE);
            activity.exitButton.setVisibility(View.VISIBLE);
            Matrix m = new Matrix();
            if (activity.currentCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                m.postRotate(270);
            } else {
                m.postRotate(90);
            }
            // Either rotation swaps the dimensions, so a 640x480 frame becomes a 480x640 bitmap.
            activity.bitmap = Bitmap.createBitmap(activity.bitmap, 0, 0, activity.bitmap.getWidth(),
                    activity.bitmap.getHeight(), m, true);
        } catch (Exception ex) {
            Log.e("Sys", "Error:" + ex.getMessage());
        }
    }
}
