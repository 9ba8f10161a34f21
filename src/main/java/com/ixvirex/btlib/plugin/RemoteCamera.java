package com.ixvirex.btlib.plugin;

/**
 * The preview size chosen for the remote camera, kept for the process once CameraUtil2.initParams
 * has picked it. 0 means not chosen yet.
 */
public class RemoteCamera {
	public static int previewWidth = 0;
	public static int previewHeight = 0;
}
