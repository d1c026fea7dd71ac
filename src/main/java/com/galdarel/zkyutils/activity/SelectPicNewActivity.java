package com.galdarel.zkyutils.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.galdarel.zkyutils.R;
import com.galdarel.zkyutils.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks a picture from the gallery or takes one with CameraActivity, then returns RESULT_OK with
 * the local file path (no scheme) in the "image_path" extra. A gallery picture is copied into the
 * cache folder first, so the path is always a plain file. Cancel returns RESULT_CANCELED.
 */
public class SelectPicNewActivity extends Activity implements View.OnClickListener {

    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_CAMERA = 2;

    /** Where CameraActivity was asked to write; it returns no data of its own. */
    private String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zky_select_pic);
        findViewById(R.id.zky_select_pic_gallery).setOnClickListener(this);
        findViewById(R.id.zky_select_pic_camera).setOnClickListener(this);
        findViewById(R.id.zky_select_pic_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.zky_select_pic_gallery) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_GALLERY);
        } else if (id == R.id.zky_select_pic_camera) {
            cameraPath = newImageFile().getAbsolutePath();
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("picPath", cameraPath);
            startActivityForResult(intent, REQUEST_CAMERA);
        } else if (id == R.id.zky_select_pic_cancel) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the choice open.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_CAMERA) {
            path = cameraPath;
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            path = copyToFile(data.getData());
        }
        // Handed on only when the picture's file is there.
        if (path != null && new File(path).exists()) {
            setResult(RESULT_OK, new Intent().putExtra("image_path", path));
            finish();
        }
    }

    /** A new file name each time, so an image cache never shows an older picture for it. */
    private File newImageFile() {
        return new File(getCacheDir(), "pic_" + System.currentTimeMillis() + ".jpg");
    }

    /** Copies the picked picture into the cache folder; null when it cannot be read. */
    private String copyToFile(Uri uri) {
        File file = newImageFile();
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            FileUtils.copy(in, file);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
