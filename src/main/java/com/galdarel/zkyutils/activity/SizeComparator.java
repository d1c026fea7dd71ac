/*
 * Orders camera sizes by ascending width alone, so sizes with equal width compare as equal
 * whatever their heights.
 */
package com.galdarel.zkyutils.activity;

import android.hardware.Camera;

import java.util.Comparator;

public class SizeComparator implements Comparator<Camera.Size> {
	final CameraActivity activity;

	public SizeComparator(CameraActivity activity) {
		this.activity = activity;
	}

	public int compareWidth(Camera.Size size1, Camera.Size size2) {
		// Returns only -1, 0 or 1; for example, widths 1280 and 720 give 1.
		return (size1.width == size2.width ? 0
				: (size1.width > size2.width ? 1 : -1));
	}

	@Override
	public int compare(Camera.Size size1, Camera.Size size2) {
		return compareWidth(size1, size2);
	}
}
