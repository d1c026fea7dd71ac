/*
 * Email and password login screen. submitLogin validates the input, sends a LoginRequest and, on
 * success, saves the returned user in AppPreferences, opens MainActivity and closes itself.
 * Failures show in an inline error view, not a toast. onNewIntent lets other screens reuse this
 * instance to prefill the email under "EmailBox" or, with "register_success", go straight to
 * MainActivity, and onResume clears any earlier error.
 */
package com.elnotor.client.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.MyApplication;
import com.elnotor.client.R;
import com.elnotor.client.http.LoginRequest;
import com.elnotor.client.http.UserInfo;
import com.elnotor.client.ui.base.AnalyticsActivity;
import com.elnotor.client.ui.main.MainActivity;
import com.elnotor.client.utils.AppPreferences;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.util.StringUtils;
import com.galdarel.zkyutils.widget.ClearEditText;
import com.galdarel.zkyutils.widget.LoadingDialog;

//登录
public class LoginActivity extends AnalyticsActivity implements View.OnClickListener {
    private ImageView logoView;
    private ClearEditText passwordEdit;
    private ClearEditText emailEdit;
    private TextView forgotPasswordView;
    private TextView errorView;

    /**
     * Checks run in order, email format first and then a non-empty password; only the first
     * failure is shown and its field focused. The password is sent as typed, without trimming.
     */
    private void submitLogin() {
        final String email = emailEdit.getText().toString();
        final String password = passwordEdit.getText().toString();
        if (!StringUtils.isEmail(email)) {
            showError("邮件格式不正确");
            StringUtils.focusInput(emailEdit);
        } else if (StringUtils.isEmpty(password)) {
            showError("密码不能为空");
            StringUtils.focusInput(passwordEdit);
        } else {
            LoadingDialog.show(this, "正在登录...");
            LoginRequest request = new LoginRequest(new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // The cast relies on LoginRequest delivering a UserInfo to its listener.
                    UserInfo user = (UserInfo) response;
                    LoadingDialog.dismiss();
                    // The user is saved before MainActivity starts, so it is already in
                    // preferences when the main screen opens.
                    AppPreferences.getInstance().saveUser(user);
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so Back from the main
                    // screen does not return to the login form.
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LoadingDialog.dismiss();
                    showError(error.getMessage());
                }
            });
            request.email = email;
            request.password = password;
            HttpManager.getInstance(MyApplication.instance).addRequest(request);
        }
    }

    /**
     * The message stays visible until onResume hides and clears it.
     */
    final void showError(String errorMessage) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(errorMessage);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.loginBtn:
                submitLogin();
                break;
            case R.id.registerBtn:
                intent = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.forgotPasswordView:
                intent = new Intent(getApplicationContext(), InputEmailActivity.class);
                startActivity(intent);
                break;
            // Back opens MainActivity explicitly and then finishes, instead of only finishing.
            case R.id.btnBack:
                intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        logoView = (ImageView) findViewById(R.id.logoView);
        passwordEdit = (ClearEditText) findViewById(R.id.passwordEdit);
        emailEdit = (ClearEditText) findViewById(R.id.accountEdit);
        forgotPasswordView = (TextView) findViewById(R.id.forgotPasswordView);
        errorView = (TextView) findViewById(R.id.errorView);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.loginBtn).setOnClickListener(this);
        findViewById(R.id.registerBtn).setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
    }

    /**
     * Runs only when an existing instance receives a new intent; onCreate does not read these
     * extras, so a fresh launch ignores them.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String email = intent.getStringExtra("EmailBox");
        if (StringUtils.isNotEmpty(email)) {
            emailEdit.setText(email);
        }
        // A successful registration skips the login form and goes straight to the main screen.
        boolean registerSuccess = intent.getBooleanExtra("register_success", false);
        if (registerSuccess) {
            Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent1);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The error is cleared each time the screen comes to the foreground, including its first
        // display.
        errorView.setVisibility(View.GONE);
        errorView.setText("");
    }

}
