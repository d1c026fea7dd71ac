/*
 * Middle step of password recovery: shows the email received under "EmailBox", can ask the server
 * to send a code to it again through CheckEmailBoxRequest, and checks a typed code with
 * ValidateCodeRequest before opening ResetPwdActivity with the same email. Both requests read the
 * email field set in onCreate. Each request shows a loading dialog that its success or error
 * callback dismisses.
 */
package com.elnotor.client.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.MyApplication;
import com.elnotor.client.R;
import com.elnotor.client.http.CheckEmailBoxRequest;
import com.elnotor.client.http.ValidateCodeRequest;
import com.elnotor.client.ui.base.BaseTitleActivity;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.galdarel.zkyutils.util.StringUtils;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.widget.ClearEditText;
import com.galdarel.zkyutils.widget.LoadingDialog;

public class VerifyEmailActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Read from the intent in onCreate and forwarded unchanged to ResetPwdActivity.
     */
    String email; // 邮件信箱名
    private TextView emailLabel;
    private ClearEditText codeInput;

    public VerifyEmailActivity() {
        super(R.layout.activity_verify_email);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Resending needs no input from this screen: the request carries only the stored
            // email, and success just shows a toast without leaving the screen.
            case R.id.meg_verify_send_email: {
                // 再次发送邮件
                LoadingDialog.show(this, "");

                // 网络请求
                CheckEmailBoxRequest req = new CheckEmailBoxRequest(new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object o) {
                        LoadingDialog.dismiss();
                        ToastUtils.showToast(TipsType.SUCCESS, "验证码已发送到您的邮箱，请注意查收");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialog.dismiss();
                        ToastUtils.showToast(TipsType.FAIL, error.getMessage());
                    }
                });
                req.email = email;

                HttpManager.getInstance(MyApplication.instance).addRequest(req);
                break;
            }
            case R.id.meg_verify_next: {
                // 验证并进入下一步

                // 检测验证码是否为空
                final String code = codeInput.getText().toString();

                // An empty code moves focus to the input and shows a warning, and no request is
                // made.
                if (StringUtils.isEmpty(code)) {
                    StringUtils.focusInput(codeInput);
                    ToastUtils.showToast(TipsType.WARN, "请填写验证码");
                } else {
                    LoadingDialog.show(this, "正在验证验证码");

                    // 网络请求
                    ValidateCodeRequest req = new ValidateCodeRequest(new Response.Listener<Object>() {
                        @Override
                        public void onResponse(Object o) {
                            LoadingDialog.dismiss();
                            // 跳转密码重置
                            Intent intent = new Intent(getApplicationContext(), ResetPwdActivity.class);
                            // Forwards the email under the same key, which ResetPwdActivity reads
                            // in its onCreate.
                            intent.putExtra("EmailBox", email);
                            startActivity(intent);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LoadingDialog.dismiss();
                            ToastUtils.showToast(TipsType.FAIL, error.getMessage());
                        }
                    });
                    req.email = email;
                    req.code = code;

                    HttpManager.getInstance(getApplicationContext()).addRequest(req);
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        emailLabel = (TextView) findViewById(R.id.meg_verify_email_label);
        findViewById(R.id.meg_verify_send_email).setOnClickListener(this);
        codeInput = (ClearEditText) findViewById(R.id.meg_verify_code_val);
        findViewById(R.id.meg_verify_next).setOnClickListener(this);

        showTitle(R.string.str_find_password);

        // The email must be set before the label is filled and before any click handler runs; the
        // label formats it into the verify_email_sent string.
        Intent intent = getIntent();
        email = intent.getStringExtra("EmailBox");
        emailLabel.setText(getString(R.string.verify_email_sent, email));
    }
}
