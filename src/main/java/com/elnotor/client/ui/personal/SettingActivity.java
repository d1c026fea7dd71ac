/*
 * Settings screen for the signed-in user. onCreate binds every row, fills name, version and
 * avatar, restores the Wi-Fi auto-update toggle, measures the download folder on a background
 * thread and starts an update check. The name and avatar rows open child screens for a result, and
 * onActivityResult then shows the new name or uploads the picked image. Clearing the cache runs a
 * task whose callback, onFinished, closes the loading dialog and measures the folder again. Logout
 * clears the session and opens the main screen only after the server accepts it.
 */
package com.elnotor.client.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.elnotor.client.MyApplication;
import com.elnotor.client.R;
import com.elnotor.client.http.LogoutRequest;
import com.elnotor.client.http.ModifyAtavarResponse;
import com.elnotor.client.http.UserInfo;
import com.elnotor.client.ui.account.ModifyPwdActivity;
import com.elnotor.client.ui.base.BaseTitleActivity;
import com.elnotor.client.ui.main.MainActivity;
import com.elnotor.client.update.UpdateChecker;
import com.elnotor.client.update.UpdateListener;
import com.elnotor.client.utils.AppPreferences;
import com.elnotor.client.utils.ClearCacheTask;
import com.elnotor.client.utils.StoragePaths;
import com.elnotor.client.utils.TaskCallback;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.elnotor.client.utils.UserSession;
import com.elnotor.client.view.ClearCacheDialog;
import com.elnotor.client.view.LogoutDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zcw.togglebutton.ToggleButton;
import com.galdarel.zkyutils.activity.SelectPicNewActivity;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.image.ImageLoader;
import com.galdarel.zkyutils.util.DensityUtils;
import com.galdarel.zkyutils.util.FileUtils;
import com.galdarel.zkyutils.util.StringUtils;
import com.galdarel.zkyutils.widget.CustomAlertDialog;
import com.galdarel.zkyutils.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Acts as its own click listener for every settings row and as the TaskCallback for the
 * cache-clearing task. That makes onClick and onFinished entry points driven by the framework and
 * by that task.
 */
public class SettingActivity extends BaseTitleActivity
        implements View.OnClickListener, TaskCallback {

    private TextView nameView;

    SimpleDraweeView avatarView;

    TextView cacheSizeView;

    View newVersionBadge;

    /**
     * Built in setupUpdateChecker and reused by the update row, which switches it out of silent
     * mode before a manual check.
     */
    private UpdateChecker updateChecker;

    /**
     * Snapshot of the session user, used only for the initial name and avatar. The rename and
     * avatar paths re-read UserSession instead.
     */
    private UserInfo user;

    private ToggleButton wifiToggle;

    public SettingActivity() {
        super(R.layout.activity_setting);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        user = UserSession.getCurrentUser();

        showTitle("设置");

        nameView = (TextView) findViewById(R.id.screen_name);
        avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
        TextView versionView = (TextView) findViewById(R.id.version_text);

        // Each id bound here needs a matching case in onClick. An id missing from the switch falls
        // to default and does nothing.
        findViewById(R.id.item_avatar).setOnClickListener(this);
        findViewById(R.id.item_name).setOnClickListener(this);
        findViewById(R.id.item_password).setOnClickListener(this);
        findViewById(R.id.item_cache).setOnClickListener(this);
        findViewById(R.id.item_about).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.item_update).setOnClickListener(this);

        wifiToggle = (ToggleButton) findViewById(R.id.wifi_toggle);

        cacheSizeView = (TextView) findViewById(R.id.cache_size);

        newVersionBadge = findViewById(R.id.logout_layout);

        nameView.setText(user.screenName);

        versionView.setText(DensityUtils.getVersionName(getApplicationContext()));

        ImageLoader.load(getApplicationContext(), avatarView, user.headUrl);

        initWifiToggle();

        refreshCacheSize();

        setupUpdateChecker();
    }

    private void initWifiToggle() {

        // A missing preference defaults to false, so a fresh install starts with auto-update off.
        boolean isWifiOn = AppPreferences.getInstance().getBoolean("is_download_on_wifi_on", false);

        // The toggle is set from the stored value before its change listener is attached. This
        // keeps restoring the state from rewriting the preference or opening the notice dialog.
        if (isWifiOn) {
            wifiToggle.setToggleOn();
        } else {
            wifiToggle.setToggleOff();
        }
        wifiToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(final boolean on) {
                // The new state is saved on every change. The notice dialog appears only when
                // switching on; switching off just stores false.
                AppPreferences.getInstance().putBoolean("is_download_on_wifi_on", on);

                if (on) {
                    final CustomAlertDialog dialog = new CustomAlertDialog(SettingActivity.this);
                    dialog.setTitleText("提示");
                    dialog.setMessage("开启自动更新后,系统将在WIFI情况下自动更新您已下载的数据.");
                    dialog.setDisplayStyle(CustomAlertDialog.DisplayStyle.POSITIVE);
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Sums the size of the download folder off the main thread, since walking the files can be
     * slow. The formatted size is posted back with runOnUiThread because views may only be touched
     * on the UI thread. It runs at start and again after each cache clear.
     */
    private void refreshCacheSize() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                final long size = FileUtils.getFolderSize(
                        new File(StoragePaths.getDownloadRoot(MyApplication.instance)));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cacheSizeView.setText(StringUtils.formatFileSize(size));
                    }
                });
            }
        }.start();
    }

    /**
     * Nothing is sent until the dialog's confirm listener runs.
     */
    private void showLogoutDialog() {
        LogoutDialog dialog = new LogoutDialog(this);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.show(SettingActivity.this, "正在退出");

                LogoutRequest req = new LogoutRequest(new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        LoadingDialog.dismiss();

                        // The session is cleared only after the server accepts the logout. On
                        // error the user stays signed in and the error message is shown.
                        UserSession.logout();

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.putExtra("is_logout", true);
                        startActivity(intent);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialog.dismiss();
                        ToastUtils.showToast(TipsType.FAIL, error.getMessage());
                    }
                });
                req.user_id = UserSession.getCurrentUser().id;
                HttpManager.getInstance(getApplication()).addRequest(req);
            }
        });
        dialog.show();
    }

    /**
     * Uploads the picked image with xUtils rather than the Volley queue. The file is sent under
     * head_img, and the user id goes both as a body field and inside the URL path.
     */
    private void uploadAvatar(final String imagePath) {

        LoadingDialog.show(this, "正在上传头像");

        RequestParams params = new RequestParams();
        params.addBodyParameter("head_img", new File(imagePath));
        params.addBodyParameter("user_id", UserSession.getCurrentUser().id);

        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST,
                MyApplication.urlDomain + "/api/1.0/user/" + UserSession.getCurrentUser().id + "/update_head_img/",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String message) {

                        LoadingDialog.dismiss();
                        ToastUtils.showToast(TipsType.FAIL, message);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> resp) {

                        LoadingDialog.dismiss();

                        try {
                            JSONObject jsonobj = new JSONObject(resp.result);
                            // The reply must be JSON with success equal to 1 and a data object.
                            // Any other flag, a missing field or a body that fails to parse throws
                            // or branches to the failure toast.
                            if (jsonobj.getInt("success") == 1) {

                                Gson gson = new Gson();
                                ModifyAtavarResponse res = gson.fromJson(jsonobj.getJSONObject("data").toString(),
                                        ModifyAtavarResponse.class);

                                UserInfo user = UserSession.getCurrentUser();
                                user.headUrl = res.headImg;
                                AppPreferences.getInstance().saveUser(user);

                                ImageLoader.load(getApplicationContext(), avatarView, "file://" + imagePath);
                                ToastUtils.showToast(TipsType.SUCCESS, "修改头像成功");
                            } else {
                                ToastUtils.showToast(TipsType.FAIL, "修改头像失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(TipsType.FAIL, "修改头像失败");
                        }
                    }
                });
    }

    /**
     * The check at start only reveals the badge view through onUpdateNeeded. The update row later
     * calls setSilent(false) on this same instance before a manual check.
     */
    private void setupUpdateChecker() {
        updateChecker = new UpdateChecker(this, true);
        updateChecker.setListener(new UpdateListener() {
            @Override
            public void onUpdateNeeded() {
                newVersionBadge.setVisibility(View.VISIBLE);
            }
        });
        updateChecker.checkUpdate();
    }

    @Override
    public void onFinished() {
        LoadingDialog.dismiss();
        refreshCacheSize();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Anything but RESULT_OK returns early, so a cancelled pick or rename changes nothing on
        // this screen and data is not read.
        if (resultCode != RESULT_OK) return;

        // 1: new screen name, 2: picked avatar image
        if (requestCode == 1) {

            nameView.setText(data.getStringExtra("screen_name"));

        } else if (requestCode == 2) {
            // An empty or missing image_path is ignored, so no upload starts.
            String imagePath = data.getStringExtra("image_path");

            if (StringUtils.isNotEmpty(imagePath)) {
                uploadAvatar(imagePath);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_avatar:
                // The request codes passed here are the ones onActivityResult branches on, so
                // changing one means changing both places.
                startActivityForResult(new Intent(getApplicationContext(), SelectPicNewActivity.class), 2);
                break;
            case R.id.item_name:
                startActivityForResult(new Intent(getApplicationContext(), ResetNameActivity.class), 1);
                break;
            case R.id.item_password:
                Intent intent = new Intent(getApplicationContext(), ModifyPwdActivity.class);
                intent.putExtra("from_setting", true);
                startActivity(intent);
                break;
            case R.id.item_cache:
                ClearCacheDialog dialog = new ClearCacheDialog(this);
                dialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading dialog opened here stays up until the task reaches
                        // onFinished, which dismisses it.
                        LoadingDialog.show(SettingActivity.this, "正在清理");
                        ClearCacheTask task = new ClearCacheTask();
                        task.setCallback(SettingActivity.this);
                        task.execute();
                    }
                });
                dialog.show();
                break;
            case R.id.item_about:
                startActivity(new Intent(getApplicationContext(), AboutActivity.class));
                break;
            case R.id.item_update:
                // The silent flag is cleared on the shared instance, so it stays off for any later
                // check made through it.
                updateChecker.setSilent(false);
                updateChecker.checkUpdateManually(); //检查升级
                break;
            case R.id.logout:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }
}
