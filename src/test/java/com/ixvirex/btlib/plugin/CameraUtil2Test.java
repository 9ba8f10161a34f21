/*
 * Checks under Robolectric's shadow camera which preview size CameraUtil2.initParams picks for a
 * requested 1600x1200, with and without supported video sizes. It also checks that initParams sets
 * the preview format to NV21 and copies the chosen size into RemoteCamera's static fields.
 */
package com.ixvirex.btlib.plugin;

import static org.junit.Assert.*;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraUtil2Test {

	@Test
	public void picksThePreviewSizeOfTheRatio() {
		// The static fields are zeroed first so the last assertion proves this call wrote them.
		RemoteCamera.previewWidth = 0;
		RemoteCamera.previewHeight = 0;
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		// These raw keys are the strings Camera.Parameters parses into its supported video and
		// preview size lists.
		parameters.set("video-size-values", "640x480,1280x720,1920x1080");
		parameters.set("preview-size-values", "640x480,1280x720,1280x960,1920x1080");
		camera.setParameters(parameters);

		// no 4:3 video size above 1000, so the 4:3 preview size nearest 1600x1200 is taken
		CameraUtil2.initParams(camera, 1600, 1200);

		Camera.Size size = camera.getParameters().getPreviewSize();
		assertEquals("1280x960", size.width + "x" + size.height);
		assertEquals(ImageFormat.NV21, camera.getParameters().getPreviewFormat());
		assertEquals("1280x960", RemoteCamera.previewWidth + "x" + RemoteCamera.previewHeight);
	}

	@Test
	public void aCameraWithoutVideoSizesTakesThePreviewSizeOfTheRatio() {
		RemoteCamera.previewWidth = 0;
		RemoteCamera.previewHeight = 0;
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		// Only preview sizes are given here.
		parameters.set("preview-size-values", "640x480,1280x720,1280x960,1920x1080");
		camera.setParameters(parameters);

		CameraUtil2.initParams(camera, 1600, 1200);

		Camera.Size size = camera.getParameters().getPreviewSize();
		assertEquals("1280x960", size.width + "x" + size.height);
		assertEquals("1280x960", RemoteCamera.previewWidth + "x" + RemoteCamera.previewHeight);
	}
}
