package com.ixvirex.btlib.plugin;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import java.util.List;

public class CameraUtil {

	/** Supported sizes whose ratio differs from width / height by at most this count as a match. */
	private static final double RATIO_TOLERANCE = 0.05;

	/**
	 * Sets an NV21 preview of the supported preview size with the ratio width / height whose height
	 * is closest to the requested one. With no size of that ratio, the size of closest height is
	 * taken. Example: 1280x960 asked of 640x480, 1280x720, 1280x960 and 1920x1080 gives 1280x960.
	 */
	public static void initParams(Camera camera, int width, int height) {
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes == null || sizes.isEmpty()) {
			return;
		}
		double targetRatio = (double) width / height;
		Camera.Size best = null;
		for (Camera.Size size : sizes) {
			if (Math.abs((double) size.width / size.height - targetRatio) <= RATIO_TOLERANCE
					&& (best == null || Math.abs(size.height - height) < Math.abs(best.height - height))) {
				best = size;
			}
		}
		if (best == null) {
			for (Camera.Size size : sizes) {
				if (best == null || Math.abs(size.height - height) < Math.abs(best.height - height)) {
					best = size;
				}
			}
		}
		parameters.setPreviewFormat(ImageFormat.NV21);
		parameters.setPreviewSize(best.width, best.height);
		camera.setParameters(parameters);
	}
}
