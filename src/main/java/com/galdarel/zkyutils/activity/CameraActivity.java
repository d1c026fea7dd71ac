/*
 * Full-screen camera screen that shows a live preview, grabs a single preview frame when the
 * shutter is pressed, and writes the held bitmap as a JPEG to the path from the "picPath" extra
 * when OK is pressed. onCreate opens the default camera, hands it to a CameraPreview inside the
 * preview container and routes every control to onClick, which dispatches on the view id. The
 * previewing flag separates two modes. In live preview, a tap focuses and switch toggles front and
 * back cameras. In the captured state after the shutter, OK saves and back reopens the camera. The
 * camera, surfaceHolder and bitmap fields are shared by all handlers and are nulled or recycled
 * before the activity finishes.
 */
package com.galdarel.zkyutils.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.galdarel.zkyutils.R;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class CameraActivity extends Activity implements View.OnClickListener {

    /**
     * The open camera. It is replaced when cameras are switched or the preview is reopened, and it
     * is set to null on OK, on exit and on the back key.
     */
    Camera camera;
    private FrameLayout previewContainer;
    private CameraPreview preview;
    private Button okButton;
    Button exitButton;
    private Button backButton;
    private Button switchButton;
    private Button shutterButton;
    /**
     * Preview target used when a camera is reopened in switchCamera and on the back button; this
     * class itself only ever assigns null to it.
     */
    SurfaceHolder surfaceHolder;
    /**
     * True while the live preview runs. The shutter sets it to false and the back button sets it
     * to true again. The exit button stops and releases the camera only while it is true.
     */
    boolean previewing = true;
    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };

    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    };
    /**
     * Frame that savePicture writes. It is recycled and nulled after a save, on exit, on back and
     * on the back key, so every path checks it for null first.
     */
    Bitmap bitmap = null;
    // 1：当前为后置摄像头，0：当前为前置摄像头
    int currentCameraFacing = 1;
    /**
     * Destination file taken from the picPath extra; when the extra is missing it is null and OK
     * writes nothing.
     */
    private String picturePath;
    /**
     * Holds the last parameters applied by restartPreview.
     */
    private Camera.Parameters parameters;

    private long shutterDelay = 1000;

    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    };

    /**
     * Returns height divided by width in pixels. A 1080x1920 portrait screen gives 1920/1080 ≈
     * 1.778, which isAspectRatioMatch pairs with landscape camera sizes such as 1280x720.
     */
    public static float getScreenAspectRatio(Context context) {
        Point point = getScreenSize(context);
        return (float) point.y / point.x;
    }


    /**
     * Camera.open() opens the first back-facing camera and returns null when there is none. Any
     * exception, such as the camera being held elsewhere, is logged and also yields null, so
     * callers get null in both cases.
     */
    public static Camera openCamera() {
        Camera camera = null;

        try {
            camera = Camera.open();
            Log.v("camera", "camera open is OK!");
        } catch (Exception e) {
            Log.v("camera", "camera open excetion!");
        }
        return camera;
    }

    /**
     * Reads each camera's info until the first one with the requested facing. Below API 9 the
     * per-camera query does not exist, so the result there is always false.
     */
    private static boolean hasCameraFacing(int cameraFacing) {
        boolean hasFacing = false;
        if (getSdkVersion() >= Build.VERSION_CODES.GINGERBREAD) {
            int cameraCount = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraFacing == cameraInfo.facing) {
                    hasFacing = true;
                    break;
                }
            }
        }
        return hasFacing;
    }

    /**
     * Uses the current display metrics, so width and height follow the present orientation.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        return new Point(widthPixels, heightPixels);
    }

    public static boolean hasBackCamera() {
        return hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static boolean hasFrontCamera() {
        return hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * 判断是否存在摄像头
     */
    private boolean checkCameraHardware(Context context) {
        // Checks only the system camera feature. When the feature is missing it shows a long toast
        // and returns false, but onCreate ignores the result and carries on.
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            Log.v("camera", "camera can be used!");
            return true;
        } else {
            Toast toast = Toast.makeText(this, "没有摄像机", Toast.LENGTH_LONG);
            toast.show();
            return false;
        }
    }

    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Does nothing without both a path and a bitmap. Writes at quality 100, and the bitmap is
     * recycled only after the write completes. Returns whether the picture was written.
     */
    private boolean savePicture() {
        boolean saved = false;
        if (picturePath != null && bitmap != null) {
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(picturePath));
                // The inner finally closes the stream even when compress throws.
                try {
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
                // Reached only when no IOException occurred. The bitmap is recycled even if
                // compress returned false, so the frame cannot be saved again. On IOException the
                // bitmap is kept.
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                saved = false;
            }
        }
        return saved;
    }

    /**
     * Does nothing when no camera is open. Applies JPEG output, a screen-matched preview at least
     * 800 px wide, continuous-picture focus and JPEG quality 30. If the device rejects any value,
     * setParameters throws a RuntimeException, which is printed, and the camera keeps its previous
     * settings.
     */
    final void configureCamera() {
        if (camera != null) {
            try {
                Camera.Parameters params = camera.getParameters();
                params.setPictureFormat(PixelFormat.JPEG);
                float aspectRatio = getScreenAspectRatio(this);
                Camera.Size bestPreviewSize = getBestPreviewSize(params.getSupportedPreviewSizes(), aspectRatio, 800);
                params.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                params.setJpegQuality(30);
                camera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Orders the list in getBestPreviewSize; because that method keeps the last matching entry,
     * this order decides which size wins.
     */
    private SizeComparator sizeComparator = new SizeComparator(this);

    // aspectRatio为宽高比，minWidth为所需的最小预览宽度
    public Camera.Size getBestPreviewSize(List<Camera.Size> sizes, float aspectRatio, int minWidth) {
        // Sorts the caller's list in place, then remembers the position of the last size that is
        // at least minWidth wide and within 0.03 of the ratio. If the list is sorted as 640x480,
        // 1280x720, 1920x1080 with ratio 1.778 and minWidth 800, both larger sizes match and index
        // ends at 2. With no match it falls back to the first sorted size. An empty list makes
        // sizes.get(0) throw.
        Collections.sort(sizes, sizeComparator);
        int position = 0;
        boolean found = false;
        int index = 0;
        for (Camera.Size s : sizes) {
            if (s.width >= minWidth && isAspectRatioMatch(s, aspectRatio)) {
                Log.i("camera", "PreviewSize:w = " + s.width + "h = "
                        + s.height);
                found = true;
                index = position;
            }
            position++;
        }
        if (position == sizes.size() && !found) {
            index = 0;
        }
        return sizes.get(index);
    }

    public boolean isAspectRatioMatch(Camera.Size size, float aspectRatio) {
        // Compares width/height with the target. 1280x720 gives 1.778 and matches a 1920x1080
        // screen (1.778). Against a 2160x1080 screen (2.0) the offset is 0.222, so it fails.
        float ratio = (float) size.width / size.height;
        float offset = Math.abs(ratio - aspectRatio);
        if (offset <= 0.03) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 首先对 前后摄像头进行判断 ，调用相应的摄像头 如果只有后置摄像头或者只有前置摄像头，则点击切换没有效果 否则会实现前后摄像头的切换
     */
    protected void switchCamera() {
        // Takes the first camera whose facing is opposite to the current one; if there is none,
        // the loop ends with nothing changed. A front camera only gets a matched preview size,
        // while a back camera goes through configureCamera for focus and JPEG settings. Both are
        // rotated 90 degrees for portrait display.
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int cameraIndex = 0; cameraIndex < cameraCount; cameraIndex++) {
            Camera.getCameraInfo(cameraIndex, info);
            if (currentCameraFacing == 1) { // 后置->前置
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // The held camera is released before Camera.open so that the device is free
                    // for the new one.
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    camera = Camera.open(cameraIndex);
                    Camera.Parameters parameters = camera.getParameters();
                    Camera.Size bestPreviewSize = getBestPreviewSize(parameters.getSupportedPreviewSizes(), getScreenAspectRatio(this), 800);
                    parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
                    camera.setParameters(parameters);
                    camera.setDisplayOrientation(90);
                    try {
                        camera.setPreviewDisplay(surfaceHolder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    camera.startPreview();
                    // The facing flag changes only after the new camera is previewing; if
                    // Camera.open throws, the exception propagates and the flag stays as it was.
                    currentCameraFacing = 0;
                    break;
                }
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) { // 前置->后置
                camera.stopPreview();
                camera.release();
                camera = null;
                camera = Camera.open(cameraIndex);
                configureCamera();
                camera.setDisplayOrientation(90);
                try {
                    camera.setPreviewDisplay(surfaceHolder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                camera.startPreview();
                currentCameraFacing = 1;
                break;
            }
        }
    }

    /**
     * Re-applies JPEG output, restarts the preview and cancels any pending auto-focus. It needs an
     * open camera and keeps the parameters in the parameters field.
     */
    public void restartPreview() {
        parameters = camera.getParameters();
        parameters.setPictureFormat(PixelFormat.JPEG);
        camera.setParameters(parameters);
        camera.startPreview();
        camera.cancelAutoFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The preview container is made unclickable after the shutter, so tap-to-focus only fires
        // during live preview.
        if (id == R.id.camera_preview) {
            //点击屏幕触发对焦
            camera.autoFocus(new AutoFocusHandler(this));
        } else if (id == R.id.camera_ok) {
            // Back and exit are locked while the picture is saved and the activity finishes.
            backButton.setClickable(false);
            exitButton.setClickable(false);
            // Without a written picture (no frame yet, or the write failed) the caller gets no file.
            setResult(savePicture() ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent(this, SelectPicNewActivity.class));
            camera = null;
            surfaceHolder = null;
            finish();
        } else if (id == R.id.camera_exit) {
            // Drops the captured frame without saving it.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            // After the shutter previewing is false, so in the captured state the camera is not
            // stopped or released here.
            if (camera != null && previewing) {
                camera.stopPreview();
                camera.release();
                camera = null;
                // 退出后surfaceHolder和camera均赋值为空
                surfaceHolder = null;
            }
            this.finish();
        } else if (id == R.id.camera_back) {
            // Returns from the captured state to live preview. Preview taps are re-enabled, while
            // OK and exit stay locked until the camera runs again.
            previewContainer.setClickable(true);
            okButton.setClickable(false);
            exitButton.setClickable(false);
            previewing = true;

            findViewById(R.id.boom).setVisibility(View.GONE);
            exitButton.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.VISIBLE);
            shutterButton.setVisibility(View.VISIBLE);
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            try {
                camera = null;
                // Reopens by index: 0 in the back-facing state and 1 in the front-facing state. It
                // then configures the camera the same way switchCamera does for that facing.
                camera = Camera.open((currentCameraFacing == 1) ? 0 : 1);
                if (currentCameraFacing == 1) {
                    configureCamera();
                } else {
                    Camera.Parameters parameters = camera.getParameters();
                    Camera.Size bestPreviewSize = getBestPreviewSize(parameters.getSupportedPreviewSizes(), getScreenAspectRatio(this), 800);
                    parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
                    camera.setParameters(parameters);
                }
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException exception) {
                exception.printStackTrace();
            }
            camera.startPreview();
            exitButton.setClickable(true);
        } else if (id == R.id.camera_switch) {
            switchCamera();
        } else if (id == R.id.camera_shutter) {
            // Enters the captured state: the shooting controls are hidden, preview taps are
            // locked, and OK, back and exit are enabled.
            exitButton.setVisibility(View.GONE);
            switchButton.setVisibility(View.GONE);
            shutterButton.setVisibility(View.GONE);
            previewContainer.setClickable(false);
            exitButton.setClickable(true);
            okButton.setClickable(true);
            backButton.setClickable(true);
            previewing = false;
            // The thread keeps the camera it was started with: OK and exit may clear the field first.
            final Camera shotCamera = camera;
            try {
                // The thread only registers a one-shot callback. The camera delivers the next
                // preview frame to PreviewFrameHandler later, not on this thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        shotCamera.setOneShotPreviewCallback(new PreviewFrameHandler(CameraActivity.this));
                    }
                }).start();
            } catch (Exception exception) {
                Log.d("camera", "exception");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        Intent intent = getIntent();
        // May be null, in which case savePicture writes nothing.
        picturePath = intent.getStringExtra("picPath");
        boolean backCameraSupport = hasBackCamera();
        boolean frontCameraSupport = hasFrontCamera();
        // The camera feature is checked only when neither facing is reported. The check just warns
        // with a toast, and setup continues either way.
        if (!backCameraSupport && !frontCameraSupport) {
            checkCameraHardware(this);
        }
        // Opens the default back-facing camera, so a device with only a front camera gets null
        // here.
        camera = openCamera();
        preview = new CameraPreview(this, this, camera);
        preview.setFocusable(true);
        preview.setBackgroundColor(40);
        // A null camera makes this call throw and the activity finishes, but the rest of onCreate
        // still runs.
        try {
            camera.setDisplayOrientation(90);
        } catch (Exception e) {
            finish();
        }
        previewContainer = (FrameLayout) findViewById(R.id.camera_preview);
        previewContainer.addView(preview);
        okButton = (Button) findViewById(R.id.camera_ok);
        exitButton = (Button) findViewById(R.id.camera_exit);
        backButton = (Button) findViewById(R.id.camera_back);
        switchButton = (Button) findViewById(R.id.camera_switch);
        shutterButton = (Button) findViewById(R.id.camera_shutter);
        previewContainer.setOnClickListener(this);
        okButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        shutterButton.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stops and releases the camera and drops any frame. If the camera is already null, for
        // example after OK, the exception is caught and logged and the rest of the block is
        // skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                Log.v("camera", "back");
                camera.stopPreview();
                camera.release();
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                camera = null;
                surfaceHolder = null;
                this.finish();
            } catch (Exception exception) {
                Log.v("camera", "error in back");
                exception.printStackTrace();
            }
        }
        // The key event is still passed on to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
