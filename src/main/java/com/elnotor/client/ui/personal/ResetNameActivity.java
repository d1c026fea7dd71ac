/*
 * Lets the signed-in user change their screen name. The input starts filled with the session
 * user's current name, and the confirm button checks the trimmed text and queues a rename request
 * on the shared request queue. On success it updates the session user, saves it, and returns the
 * new name to the caller as a result extra before closing. On failure the loading dialog is
 * dismissed and the error message is shown, while the screen stays open.
 */
package com.elnotor.client.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.R;
import com.elnotor.client.http.ResetNameRequest;
import com.elnotor.client.http.UserInfo;
import com.elnotor.client.ui.base.BaseTitleActivity;
import com.elnotor.client.utils.AppPreferences;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.elnotor.client.utils.UserSession;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.util.StringUtils;
import com.galdarel.zkyutils.widget.LoadingDialog;

public class ResetNameActivity extends BaseTitleActivity {

    private Button confirmButton;

    EditText nameInput;

    public ResetNameActivity() {
        super(R.layout.activity_reset_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showTitle("修改昵称");

        nameInput = (EditText) findViewById(R.id.set_nickname_input);

        confirmButton = (Button) findViewById(R.id.confirm_button);

        nameInput.setText(UserSession.getCurrentUser().screenName);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty, so it is rejected below. The
                // trimmed value is the one both sent and stored.
                final String newName = nameInput.getText().toString().trim();
                if (StringUtils.isEmpty(newName)) {
                    ToastUtils.showToast(TipsType.FAIL, "昵称不能为空");
                    StringUtils.focusInput(nameInput);
                    return;
                }

                LoadingDialog.show(ResetNameActivity.this, "正在修改中");

                // Both callbacks dismiss the loading dialog opened above. Only the success path
                // changes the in-memory session user and saves it, so a failed request leaves the
                // stored name unchanged.
                ResetNameRequest req = new ResetNameRequest(new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        LoadingDialog.dismiss();
                        UserInfo user = UserSession.getCurrentUser();
                        user.screenName = newName;
                        AppPreferences.getInstance().saveUser(user);

                        Intent intent = new Intent();
                        // SettingActivity reads this extra under request code 1 to refresh its
                        // name label without reloading the user.
                        intent.putExtra("screen_name", newName);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialog.dismiss();
                        ToastUtils.showToast(TipsType.FAIL, error.getMessage());
                    }
                });
                // The request fields are filled after construction but before addRequest, because
                // the request is sent only once it is queued.
                req.screen_name = newName;
                req.user_id = UserSession.getCurrentUser().id;
                HttpManager.getInstance(getApplicationContext()).addRequest(req);
            }
        });
    }
}
