/*
 * Callback that UpdateChecker invokes when the server reports a newer version.
 */
package com.elnotor.client.update;

public interface UpdateListener {

	public void onUpdateNeeded();
}
