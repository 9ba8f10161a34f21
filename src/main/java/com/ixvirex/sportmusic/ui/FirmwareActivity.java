/*
 * Shows the download of a firmware image and then hands that image to the connected Bluetooth
 * device. onCreate builds the views and reads the update response from the launching intent. It
 * then reuses an image already stored under that version's folder, or deletes the previously
 * stored version folder and starts a download. Download listener callbacks are forwarded as
 * messages to mHandler, which updates the progress and completion texts. The completion button
 * sends the file over Bluetooth when connected, clears the shared firmware flag in Tools and
 * closes the screen.
 */
package com.ixvirex.sportmusic.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvirex.btlib.service.BtDevice;
import com.ixvirex.btlib.service.BtManagerService;
import com.ixvirex.sdk.selfupdate.DroiInappDownloadListener;
import com.ixvirex.sdk.selfupdate.DroiInappUpdateResponse;
import com.ixvirex.sdk.selfupdate.DroiUpdate;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.tools.Tools;

import java.io.File;
import java.math.BigDecimal;

public class FirmwareActivity extends BaseActivity implements View.OnClickListener {
	
	private Button mDownloadCompleteBt;
	private DroiInappUpdateResponse updateResponse;
	/**
	 * Message codes that mHandler switches on; each case updates the UI or shows a toast for one
	 * download outcome.
	 */
	private static final int FIRMWARE_DOWNLOAD_FINISH = 0x01;
	private static final int FIRMWARE_DOWNLOAD_NO_UPDATE = 0x02;
	private static final int FIRMWARE_DOWNLOAD_DOWNLOAD_FAILED = 0x03;
	private static final int FIRMWARE_DOWNLOAD_REQUEST_FAILED = 0x04;
	private static final int FIRMWARE_DOWNLOAD_PROGRESS = 0x05;
	public static final String fileName = "image.bin";
	/**
	 * Root folder under external storage where each firmware version gets its own subfolder named
	 * by its version number, e.g. .../sportmusic/firmware/12/image.bin.
	 */
	private String filePath = Tools.getSDPath()+"/sportmusic/firmware/";
	/**
	 * Full path of the image for the current response; update() sets it before the download or the
	 * Bluetooth send reads it.
	 */
	private String firmwarePath;
	private TextView mFirmwareProgressTV;
	private TextView mFirmwareCompleteTV;
	private TextView mFirmwareTopTitleTV;

    private BtDevice mBtDevice;
    /**
     * Read in onCreate after initData has run, so it reflects the folder state after update() may
     * have deleted the old version folder; -1 means no folder was found.
     */
    private int existVersion;
    private String firmwareVersionStr;
     

	/**
	 * The no-argument Handler binds to the thread constructing the activity, so views touched in
	 * handleMessage are updated on that thread rather than in the download listener.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FIRMWARE_DOWNLOAD_FINISH:
				Tools.makeToast("下载成功");
				Log.i("tracer", "FIRMWARE_DOWNLOAD_FINISH");
				mFirmwareCompleteTV.setText(getString(R.string.firmware_download_complete_title));
				mFirmwareTopTitleTV.setText(getString(R.string.firmware_top_complete_title));
				mDownloadCompleteBt.setVisibility(View.VISIBLE);
				mFirmwareProgressTV.setText("100%");
				
				// Sets the shared Tools flag marking a downloaded image as available; onClick
				// resets it to false when the screen closes.
				Tools.setIsExistFirmware(true);
				break;
			case FIRMWARE_DOWNLOAD_NO_UPDATE:
				Tools.makeToast("没有更新");
				mFirmwareCompleteTV.setText(getString(R.string.firmware_not_update));
				break;
			case FIRMWARE_DOWNLOAD_DOWNLOAD_FAILED:
				Tools.makeToast("下载时发生错误");
				break;
			case FIRMWARE_DOWNLOAD_REQUEST_FAILED:
				Tools.makeToast("请求更新时发生错误");
				break;
			case FIRMWARE_DOWNLOAD_PROGRESS:
				float firmwareProgressTemp = (Float)msg.obj;
				// Treats progress as a fraction and rounds the percentage half-up, e.g. 0.4567f
				// becomes 45.67, then 46, shown as "46%".
				float firmwareProgress = new BigDecimal(firmwareProgressTemp*100).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
				mFirmwareProgressTV.setText((int)firmwareProgress + "%");

				break;
			default:
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firmware);
		initView();
		initData();
		existVersion = getExistFileVersion();
	}

	private void initView() {
		mDownloadCompleteBt = (Button) findViewById(R.id.downLoad_complete_bt);
		mFirmwareTopTitleTV = (TextView) findViewById(R.id.firmware_top_title_tv);
		mFirmwareProgressTV = (TextView) findViewById(R.id.firmware_progress_tv);
		mFirmwareCompleteTV = (TextView) findViewById(R.id.firmware_complete_tv);	
		mDownloadCompleteBt.setOnClickListener(this);
	}
	
	/**
	 * Parses the name of the first entry that File.list returns from the firmware root as the
	 * stored version, or returns -1 when the root is missing or empty. Entry names must be
	 * numeric, since Integer.parseInt throws on anything else.
	 */
	private int getExistFileVersion(){
		int version = -1;
		File file = new File(filePath);
		if(file.exists()){
			String[] files = file.list();
			if(files.length>0){
				version = Integer.parseInt(files[0]);
			}
		}
		return version;
	}

	private void initData() {
        mBtDevice = BtManagerService.getConnectDevice(null);
		// The response must arrive as the serializable extra "response", because update()
		// dereferences it immediately.
		updateResponse = (DroiInappUpdateResponse)getIntent().getSerializableExtra("response");
		update();
	}
	
	/**
	 * Creates the root folder if needed; when the image for the response's version already exists,
	 * it shows the completed state at 100% without downloading.
	 */
	private void update(){
		File file = new File(filePath);
		if(!file.exists()){
			file.mkdirs();
		}
		// For file version 12 this gives the root folder plus "12/image.bin".
		firmwarePath = filePath +  updateResponse.getFileVersion()+"/"+fileName;
		File file1 = new File(firmwarePath);
		if(!file1.exists()){
			updateFirmwareVersion();
		}else{
			mFirmwareCompleteTV.setText(getString(R.string.firmware_download_complete_title));
			mFirmwareTopTitleTV.setText(getString(R.string.firmware_top_complete_title));
			mDownloadCompleteBt.setVisibility(View.VISIBLE);
			mFirmwareProgressTV.setText("100%");
			
			Tools.setIsExistFirmware(true);
		}
		
		
	}
	
	private void updateFirmwareVersion(){

		
		// Removes the folder of the version already on disk before downloading, so the old folder
		// does not remain beside the new one; with no stored version the path ends in "-1".
		String existFilePath = filePath + getExistFileVersion();
		Tools.deleteDirectory(existFilePath);
		Log.i("tracer", "deleteDirectory firmwarePath="+existFilePath);
		DroiUpdate.downloadInappUpdateFile(updateResponse, firmwarePath,  new DroiInappDownloadListener() {
			
			@Override
			public void onStart(long size) {
			}
			
			@Override
			public void onProgress(float progress) {
				Log.i("tracer", "onProgress="+progress);
				// Progress is boxed as a Float in msg.obj, and the FIRMWARE_DOWNLOAD_PROGRESS case
				// unboxes it with a cast.
				Message msg = mHandler.obtainMessage();
				msg.what = FIRMWARE_DOWNLOAD_PROGRESS;
				msg.obj = progress;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onFinished(String path) {
				mHandler.sendEmptyMessage(FIRMWARE_DOWNLOAD_FINISH);
				
			}
			
			@Override
			public void onFailed(int failCode) {
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.downLoad_complete_bt:
			// Sends only when a device was found at creation and is still connected; in either
			// case the flag is cleared and the screen closes.
			if(mBtDevice != null && mBtDevice.getConnectState()==BtManagerService.CONNECT_STATE.CONNECTED){
				BtManagerService.sendFileByBluetooth(this, firmwarePath);
			}
		    Tools.setIsExistFirmware(false);
			FirmwareActivity.this.finish();
			break;
		default:
			break;
		}
	}
	
}
