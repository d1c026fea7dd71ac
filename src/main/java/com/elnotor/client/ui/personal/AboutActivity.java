/*
 * Shows the about screen: the base title activity inflates the layout passed to its constructor,
 * then onCreate fills the version label from the installed package's version name and sets the
 * title.
 */
package com.elnotor.client.ui.personal;

import android.os.Bundle;
import android.widget.TextView;

import com.elnotor.client.R;
import com.elnotor.client.ui.base.BaseTitleActivity;
import com.galdarel.zkyutils.util.DensityUtils;

public class AboutActivity extends BaseTitleActivity {

    private TextView versionText;

    public AboutActivity() {
        super(R.layout.activity_about);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        versionText = (TextView) findViewById(R.id.version_text);
        // The text is "ElnoTor " followed by the version name.
        versionText.setText("ElnoTor " + DensityUtils.getVersionName(getApplicationContext()));

        showTitle("关于我们");
    }
}
