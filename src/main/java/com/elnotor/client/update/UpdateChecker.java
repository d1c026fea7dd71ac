/*
 * Asks the server whether a newer app version exists by sending the installed version number in a
 * GetVersionRequest through the shared HttpManager. checkUpdate only notifies the listener when an
 * update is needed. checkUpdateManually also shows the update dialog and, unless silent, a loading
 * dialog, an up-to-date toast or the error message. The listener must be set before the response
 * arrives to be called.
 */
package com.elnotor.client.update;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.http.CheckVersionResponse;
import com.elnotor.client.http.GetVersionRequest;
import com.galdarel.zkyutils.dialog.UpdateDialog;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.util.DensityUtils;
import com.galdarel.zkyutils.util.ToastUtils;
import com.galdarel.zkyutils.widget.LoadingDialog;

public class UpdateChecker {

	/**
	 * Set from the constructor's onStart flag; when true, checkUpdateManually shows no loading
	 * dialog or toasts.
	 */
	boolean silent;
	Activity activity;
	UpdateListener listener;

	public UpdateChecker(Activity activity, boolean onStart) {
		this.activity = activity;
		this.silent = onStart;
	}

	public void checkUpdate() {
		GetVersionRequest request = new GetVersionRequest(
				new Response.Listener<CheckVersionResponse>() {

					@Override
					public void onResponse(CheckVersionResponse versionResponse) {

						if (versionResponse.need && listener != null)
							listener.onUpdateNeeded();

					}
				}, new Response.ErrorListener() {

					// A failed request does nothing here, the same as when no update is needed.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		request.num = DensityUtils.getVersionNumber(activity.getApplication());
		HttpManager.getInstance(activity.getApplicationContext()).addRequest(request);

	}

	public void setListener(UpdateListener listener) {

		this.listener = listener;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void checkUpdateManually() {

		if(!silent) {
			// Both the success and the error callback dismiss this dialog when not silent.
			LoadingDialog.show(activity, "正在检测");
		}
		GetVersionRequest request = new GetVersionRequest(
				new Response.Listener<CheckVersionResponse>() {

					@Override
					public void onResponse(CheckVersionResponse versionResponse) {
						if(!silent) {
							LoadingDialog.dismiss();
						}

						if (versionResponse.need) {
							if (listener != null)
								listener.onUpdateNeeded();
							new UpdateDialog(activity).show(versionResponse.force,
									versionResponse.downUrl,
									versionResponse.title, versionResponse.log,
									"立即升级", "稍后升级");
						}else{
							if(!silent){
								ToastUtils.show(activity.getApplicationContext(), "当前已是最新版本");
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!silent) {
							LoadingDialog.dismiss();
							ToastUtils.show(activity.getApplicationContext(), e.getMessage());
						}

					}
				});
		request.num = DensityUtils.getVersionNumber(activity.getApplication());
		HttpManager.getInstance(activity.getApplicationContext()).addRequest(request);

	}

}
