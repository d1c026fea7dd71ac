/*
 * Final step of password recovery: reads the email passed in under "EmailBox", takes a new
 * password twice, and sends a ResetPwdRequest once both entries match. On success it opens
 * LoginActivity and hands the same email back under "EmailBox". The email field must be set in
 * onCreate before any click, since both the request and the login intent read it.
 */
package com.elnotor.client.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.R;
import com.elnotor.client.http.ResetPwdRequest;
import com.elnotor.client.ui.base.BaseTitleActivity;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.galdarel.zkyutils.util.StringUtils;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.widget.ClearEditText;
import com.galdarel.zkyutils.widget.LoadingDialog;

public class ResetPwdActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Set once from the launching intent in onCreate; getStringExtra yields null if the extra was
     * missing.
     */
    String email; // 邮件信箱名
    private ClearEditText passwordInput;
    private ClearEditText confirmInput;

    public ResetPwdActivity() {
        super(R.layout.activity_reset_pd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only this button is given the listener in onCreate; any other id leaves the switch
            // without action.
            case R.id.register_button: {

                // Both inputs are trimmed before comparing, so "abc " and "abc" count as equal,
                // and the trimmed value is what gets sent.
                final String password = passwordInput.getText().toString().trim();
                final String confirm = confirmInput.getText().toString().trim();

                // An empty field only moves focus to it, with no toast; of the failing checks,
                // only the mismatch shows a message.
                if (StringUtils.isEmpty(password)) {
                    StringUtils.focusInput(passwordInput);
                } else if (StringUtils.isEmpty(confirm)) {
                    StringUtils.focusInput(confirmInput);
                } else if (!password.equals(confirm)) {
                    // 检测两次输入的密码是否一致
                    ToastUtils.showToast(TipsType.FAIL, "两次输入的密码不一致");
                    StringUtils.focusInput(confirmInput);
                } else {
                    LoadingDialog.show(this, "正在重置密码");

                    // 网络请求
                    ResetPwdRequest req = new ResetPwdRequest(new Response.Listener<Object>() {
                        @Override
                        public void onResponse(Object o) {
                            LoadingDialog.dismiss();
                            ToastUtils.showToast(TipsType.SUCCESS, "重新设置密码成功");
                            // 跳转登陆页面
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            // Passes the email on under the same key this screen was started with.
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
                    // The email comes from the launching intent, not from any input on this
                    // screen.
                    req.email = email;
                    req.password = password;

                    HttpManager.getInstance(getApplicationContext()).addRequest(req);
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        passwordInput = (ClearEditText) findViewById(R.id.register_password_input);
        confirmInput = (ClearEditText) findViewById(R.id.register_confirm_password_input);
        findViewById(R.id.register_button).setOnClickListener(this);

        Intent intent = getIntent();
        email = intent.getStringExtra("EmailBox");

        getNavigationBar().setNavigationColor(getResources().getColor(R.color.tip_white));
        showTitle("修改密码", getResources().getColor(R.color.ab_bg));
    }
}
