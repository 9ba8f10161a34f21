/*
 * Chooses and applies a camera preview size and caches it in RemoteCamera's static previewWidth
 * and previewHeight. initParams first reuses a cached size. Otherwise it takes the first supported
 * video size, sorted ascending, that has the requested aspect ratio and a side over 1000 pixels.
 * Failing that, it falls back to CameraUtil.initParams and caches the preview size that call
 * leaves.
 */
package com.ixvirex.btlib.plugin;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtil2 {

	public static void initParams(Camera camera, int width, int height) {
		Camera.Parameters parameters = camera.getParameters();
		// A nonzero cache wins outright, and the requested width and height are ignored then.
		if (RemoteCamera.previewWidth != 0 && RemoteCamera.previewHeight != 0) {
			parameters.setPreviewFormat(ImageFormat.NV21);
			parameters.setPreviewSize(RemoteCamera.previewWidth, RemoteCamera.previewHeight);
			camera.setParameters(parameters);
			return;
		}
		// Null when the camera lists no separate video sizes; nothing matches then, and the
		// preview sizes decide below.
		List<Camera.Size> videoSizes = getSortParmameters(camera);
		if (videoSizes == null) {
			videoSizes = Collections.emptyList();
		}
		int pWidth = 0;
		int pHeight = 0;

		// first video size with the requested aspect ratio and a side above 1000
		for (Camera.Size size : videoSizes) {
			float ratio = (float) size.width / size.height;
			float currentRatio = (float) width / height;
			// Exact float equality: for 1920x1080 and a 16:9 request, both ratios are 1.7777778,
			// so they match.
			if (ratio == currentRatio) {
				if (size.width > 1000 || size.height > 1000) {
					pWidth = size.width;
					pHeight = size.height;
					break;
				}
			}
		}
		// Written even when zero, so an empty search sends control to the fallback below.
		RemoteCamera.previewWidth = pWidth;
		RemoteCamera.previewHeight = pHeight;

		if (RemoteCamera.previewWidth == 0 || RemoteCamera.previewHeight == 0) {
			CameraUtil.initParams(camera, width, height);
			// Reading the size back caches what the fallback set, so later calls take the early
			// return.
			RemoteCamera.previewWidth = camera.getParameters().getPreviewSize().width;
			RemoteCamera.previewHeight = camera.getParameters().getPreviewSize().height;
		} else {
			parameters.setPreviewFormat(ImageFormat.NV21);
			parameters.setPreviewSize(RemoteCamera.previewWidth,
					RemoteCamera.previewHeight);
			camera.setParameters(parameters);
		}
	}

	public static List<Camera.Size> getSortParmameters(Camera mCamera) {
		List<Camera.Size> videoSizes = mCamera.getParameters().getSupportedVideoSizes();
		if (videoSizes == null){
			videoSizes = null;
		} else {
			Collections.sort(videoSizes, new Comparator<Camera.Size>() {
	
				@Override
				public int compare(Camera.Size size1, Camera.Size size2) {
					// Ascending by width, then by height, so the first match in initParams is the
					// smallest qualifying size.
					return size1.width > size2.width ? 1 : (size1.width == size2.width ? (size1.height > size2.height ? 1 : -1)
							: -1);
				}
			});
		}		
		return videoSizes;
	}
}
