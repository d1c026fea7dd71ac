/*
 * Activity base that places a subclass's layout under a shared navigation bar. Subclasses pass
 * their layout to the constructor. onCreate sets the common frame, sets up the bar with a left
 * icon whose click finishes the activity, and then inflates the stored layout into the frame's
 * stub. The title and icon methods use the bar, so they work only after super.onCreate has
 * returned.
 */
package com.elnotor.client.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.elnotor.client.R;

public abstract class BaseTitleActivity extends AnalyticsActivity {

	private NavigationBar navigationBar;
    private int layoutResId;

	public BaseTitleActivity(int layoutRes) {
		super();
		layoutResId = layoutRes;
	}
	
	private void initNavigationBar() {
		navigationBar = (NavigationBar)findViewById(R.id.navigationBar);
        // Each setLeftIcon call adds a new image to the left area rather than replacing it, so a
        // later call places a second icon beside this one.
        setLeftIcon(R.drawable.back_b);
		
		navigationBar.setLeftButtonClickedListener(new BackClickListener(this));
	}

    private void initContentStub() {
        ViewStub stub = (ViewStub) findViewById(R.id.content_stub);
        stub.setLayoutResource(layoutResId);
        // Inflating replaces the stub in the view hierarchy, so this can run only once per
        // activity.
        stub.inflate();
    }


	public void showTitle(int resId) {
		navigationBar.setVisibility(View.VISIBLE);
		navigationBar.setTitle(resId);
	}
	
	public void showTitle(CharSequence title) {
		navigationBar.setVisibility(View.VISIBLE);
		navigationBar.setTitle(title);
	}
	
	public void showTitle(CharSequence title, int color) {
		navigationBar.setVisibility(View.VISIBLE);
		navigationBar.setTitle(title);
		navigationBar.setTitleColor(color);
	}
	
	public void setLeftIcon(int resId) {
		navigationBar.setVisibility(View.VISIBLE);
		
		ImageView view = new ImageView(getApplication());
		view.setImageResource(resId);
		navigationBar.getLeftView().addView(view);
	}
	
	public NavigationBar getNavigationBar() {
		return navigationBar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_common);
		initNavigationBar();
        initContentStub();
	}

    static class BackClickListener implements View.OnClickListener {
        final BaseTitleActivity activity;

        BackClickListener(BaseTitleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
