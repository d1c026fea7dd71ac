/*
 * Changes the signed-in user's password. The three fields are trimmed and checked in order, then a
 * ModifyPwdRequest carrying the current user's id and the new and old passwords is sent. On
 * success a toast appears and the screen closes; on failure the server's message is toasted and
 * the input is kept.
 */
package com.elnotor.client.ui.account;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.R;
import com.elnotor.client.http.ModifyPwdRequest;
import com.elnotor.client.ui.base.BaseTitleActivity;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.elnotor.client.utils.UserSession;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.util.StringUtils;
import com.galdarel.zkyutils.widget.ClearEditText;
import com.galdarel.zkyutils.widget.LoadingDialog;

//设置新密码
public class ModifyPwdActivity extends BaseTitleActivity implements View.OnClickListener {
    private ClearEditText oldPasswordEdit;
    private ClearEditText newPasswordEdit;
    private ClearEditText confirmPasswordEdit;
    private String email;

    public ModifyPwdActivity() {
        super(R.layout.activity_modify_pwd);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmBtn:
                // All three values are trimmed, so leading and trailing spaces are never part of a
                // password, and a field of only spaces counts as empty.
                String oldPassword = oldPasswordEdit.getText().toString().trim();
                String newPassword = newPasswordEdit.getText().toString().trim();
                String confirmPwd = confirmPasswordEdit.getText().toString().trim();
                // An empty field only gets focus, with no message; the checks run old, new,
                // confirm, so the first empty field is focused.
                if (StringUtils.isEmpty(oldPassword)) {
                    StringUtils.focusInput(oldPasswordEdit);
                } else if (StringUtils.isEmpty(newPassword)) {
                    StringUtils.focusInput(newPasswordEdit);
                } else if (StringUtils.isEmpty(confirmPwd)) {
                    StringUtils.focusInput(confirmPasswordEdit);
                } else if (!newPassword.equals(confirmPwd)) {
                    ToastUtils.showToast(TipsType.FAIL, "两次输入的密码不一致");
                    StringUtils.focusInput(confirmPasswordEdit);
                } else {
                    // Both callbacks dismiss this dialog, so every sent request ends it.
                    LoadingDialog.show(this, "正在重置密码");
                    ModifyPwdRequest request = new ModifyPwdRequest(new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            LoadingDialog.dismiss();
                            ToastUtils.showToast(TipsType.SUCCESS, "重新设置密码成功");
                            finish();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LoadingDialog.dismiss();
                            ToastUtils.showToast(TipsType.FAIL, error.getMessage());
                        }
                    });
                    // The user id comes from UserSession, not the intent, so a signed-in user must
                    // exist when the button is pressed.
                    request.user_id = UserSession.getCurrentUser().id;
                    request.password = newPassword;
                    request.old_password = oldPassword;
                    HttpManager.getInstance(getApplicationContext()).addRequest(request);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oldPasswordEdit = (ClearEditText) findViewById(R.id.oldPassword);
        newPasswordEdit = (ClearEditText) findViewById(R.id.passwordEdit);
        confirmPasswordEdit = (ClearEditText) findViewById(R.id.confirmPasswordEdit);
        findViewById(R.id.confirmBtn).setOnClickListener(this);
        email = getIntent().getStringExtra("EmailBox");
        showTitle("修改密码");
    }
}
