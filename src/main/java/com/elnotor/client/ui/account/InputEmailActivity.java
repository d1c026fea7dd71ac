/*
 * First step of password recovery: the user enters an email, which is checked locally for format
 * and then sent in a CheckEmailBoxRequest. On success the verification screen opens with the
 * address under "EmailBox". On a server error the message appears as a toast and the user stays on
 * this screen.
 */
package com.elnotor.client.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.MyApplication;
import com.elnotor.client.R;
import com.elnotor.client.http.CheckEmailBoxRequest;
import com.elnotor.client.ui.base.BaseTitleActivity;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.util.StringUtils;
import com.galdarel.zkyutils.widget.LoadingDialog;

//输入找回密码
public class InputEmailActivity extends BaseTitleActivity implements View.OnClickListener {
    private EditText emailEdit;

    public InputEmailActivity() {
        super(R.layout.activity_input_email);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nextStepBtn://“下一步”按钮，跳到验证邮箱页
                // Declared final because the response callback captures it to pass to the next
                // screen.
                final String email = emailEdit.getText().toString();
                // An address that fails the format check never reaches the server; the warning
                // toast and refocus let the user correct it.
                if (StringUtils.isEmail(email)) {
                    // Both the success and the error callbacks dismiss this dialog, so each sent
                    // request closes it.
                    LoadingDialog.show(this, "");
                    CheckEmailBoxRequest request = new CheckEmailBoxRequest(new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            LoadingDialog.dismiss();//准备停止loading动画
                            Intent intent = new Intent(getApplicationContext(), VerifyEmailActivity.class);
                            intent.putExtra("EmailBox", email);
                            startActivity(intent);
                            ToastUtils.showToast(TipsType.SUCCESS, "验证码已发送到您的邮箱，请注意查收");
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LoadingDialog.dismiss();
                            ToastUtils.showToast(TipsType.FAIL, error.getMessage());
                        }
                    });
                    request.email = email;
                    // The request goes onto the shared HttpManager queue, and its result comes
                    // back only through the two listeners above.
                    HttpManager.getInstance(MyApplication.instance).addRequest(request);
                } else {
                    ToastUtils.showToast(TipsType.WARN, "邮箱格式不正确");
                    StringUtils.focusInput(emailEdit);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emailEdit = (EditText) findViewById(R.id.accountEdit);
        findViewById(R.id.nextStepBtn).setOnClickListener(this);
        showTitle(getString(R.string.password_one));
    }
}
