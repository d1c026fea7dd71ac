/*
 * Collects a nickname, email and password, checks them locally, and sends a RegisterRequest
 * through the shared HttpManager. On success the returned UserInfo is saved in AppPreferences and
 * LoginActivity is opened with a register_success flag. onCreate must bind the input views and
 * register this activity as click listener before onClick can route taps to submitRegistration or
 * togglePasswordVisibility. A loading dialog covers each request and is dismissed in both the
 * success and the error callback.
 */
package com.elnotor.client.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.MyApplication;
import com.elnotor.client.R;
import com.elnotor.client.http.RegisterRequest;
import com.elnotor.client.http.UserInfo;
import com.elnotor.client.ui.base.BaseTitleActivity;
import com.elnotor.client.utils.AppPreferences;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.galdarel.zkyutils.util.StringUtils;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.widget.ClearEditText;
import com.galdarel.zkyutils.widget.LoadingDialog;

/**
 * RegisterActivity
 * <p/>
 * 用户注册
 */
public class RegisterActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Bound in onCreate; the handlers below use these views without null checks, so they only work
     * after onCreate has run.
     */
    private ClearEditText nicknameInput;
    private ClearEditText emailInput;
    private RelativeLayout rootLayout;
    private ClearEditText passwordInput;
    private ImageView passwordToggle;

    public RegisterActivity() {
        super(R.layout.activity_register);
    }

    // 切换密码明文/密文显示
    private void togglePasswordVisibility() {
        // The selected state of passwordToggle records whether the password is shown in plain
        // text: when selected the input goes back to masked, otherwise it becomes visible, and the
        // last line flips the state so the next tap reverses it. For example, starting unselected,
        // the first tap shows the text and selects the toggle, and the second tap masks it again.
        if (passwordToggle.isSelected())
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        passwordToggle.setSelected(!passwordToggle.isSelected());
    }

    private void submitRegistration() {
        // Values are read as typed, without trimming, and sent in that form.
        final String nickName = nicknameInput.getText().toString();
        final String email = emailInput.getText().toString();
        final String password = passwordInput.getText().toString();

        // Checks run in the order nickname, email, password and stop at the first failure, which
        // gets a toast and input focus; an empty nickname together with a malformed email reports
        // only the nickname.
        if (StringUtils.isEmpty(nickName)) {
            ToastUtils.showToast(TipsType.FAIL, "昵称不能为空");
            StringUtils.focusInput(nicknameInput);
        } else if (!StringUtils.isEmail(email)) {
            ToastUtils.showToast(TipsType.FAIL, "邮箱格式不正确");
            StringUtils.focusInput(emailInput);
        } else if (StringUtils.isEmpty(password)) {
            ToastUtils.showToast(TipsType.FAIL, "密码不能为空");
            StringUtils.focusInput(passwordInput);
        } else {
            // The dialog stays up until one of the two callbacks below dismisses it.
            LoadingDialog.show(this, "正在注册...");

            // 网络请求
            RegisterRequest req = new RegisterRequest(new Response.Listener<UserInfo>() {
                // Helper inside the anonymous listener, reached only through onResponse; it saves
                // the user before starting LoginActivity, so the stored info is already in place
                // when that screen opens.
                public void onRegisterSuccess(UserInfo info) {
                    LoadingDialog.dismiss();

                    // 保存用户信息
                    AppPreferences.getInstance().saveUser(info);

                    // 跳转登录页面
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    // Tells LoginActivity that the user arrived from a successful registration.
                    intent.putExtra("register_success", true);
                    startActivity(intent);
                }

                @Override
                public void onResponse(UserInfo info) {
                    onRegisterSuccess(info);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LoadingDialog.dismiss();
                    ToastUtils.showToast(TipsType.FAIL, error.getMessage());
                }
            });
            // The fields are filled after the listeners are built but before the request is
            // queued, so they are set by the time it is sent.
            req.email = email;
            req.password = password;
            req.screen_name = nickName;

            // Queued on the HttpManager for the application instance; the callbacks run when the
            // response or the error arrives.
            HttpManager.getInstance(MyApplication.instance).addRequest(req);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the register button and the password toggle are given this listener in onCreate;
        // any other id falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.register_button:
                submitRegistration();
                break;
            case R.id.register_toggle_password:
                togglePasswordVisibility();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nicknameInput = (ClearEditText) findViewById(R.id.register_nickname_input);
        emailInput = (ClearEditText) findViewById(R.id.register_email_input);
        rootLayout = (RelativeLayout) findViewById(R.id.register_root_layout);
        passwordInput = (ClearEditText) findViewById(R.id.register_password_input);
        passwordToggle = (ImageView) findViewById(R.id.register_toggle_password);

        findViewById(R.id.register_button).setOnClickListener(this);
        passwordToggle.setOnClickListener(this);

        showTitle(R.string.str_account_register);
    }
}
