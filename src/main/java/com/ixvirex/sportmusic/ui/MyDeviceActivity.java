/*
 * Shows the bound Bluetooth device's name, battery, hardware, address and connection state, and
 * manages its reminder flags. Data is reloaded on every resume. When connected and a stored flag
 * asks for it, the reminder flags are read from the device behind a progress dialog with a
 * 41-second timeout. The replies are stored in Tools, and the cadence-song switch is redrawn from
 * them. The back paths write all five stored flags back to the device. Also offers a firmware
 * update check through the update SDK and unbinding of the device.
 */
package com.ixvirex.sportmusic.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvirex.btlib.service.BtDevice;
import com.ixvirex.btlib.service.BtManagerService;
import com.ixvirex.sdk.selfupdate.DroiInappUpdateListener;
import com.ixvirex.sdk.selfupdate.DroiInappUpdateResponse;
import com.ixvirex.sdk.selfupdate.DroiUpdate;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.tools.Tools;
import com.ixvirex.sportmusic.tools.Util;
import com.ixvirex.sportmusic.view.MyActionBar;
import com.ixvirex.sportmusic.view.MyAlertDialog;

public class MyDeviceActivity extends BaseActivity implements View.OnClickListener {
	private TextView mUnbindDeviceTv;
	private TextView updateVersionTv;
	private BtDevice mBtDevice;
	private MyActionBar myActionBar;
	private TextView mDeviceBatteryTv;
	private TextView mHardwareTV;
	private TextView mDeviceAddressTV;
	private ImageView mMyDeviceConnectStateImg;
	private ImageView mCadenceSongSwitchImg;
	private ProgressDialog mCadenceDialog;// 踏频歌曲开关弹出内容
	/**
	 * Holds the inverse of the stored switch: true means the image shows "off". It is flipped on
	 * each tap.
	 */
	private boolean isCadenceSong;
	private boolean hasUpdate = false;

	/**
	 * Current firmware number parsed from the device version; the update callback compares it with
	 * the server's file version.
	 */
	private int fileVersion;
	private static final int MSG_ERROR = 1;
	private static final int MSG_TIMEOUT = 2;
	private static final int MSG_GET_VERNAME = 3;
	private static final int MSG_NO_UPDATE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_device);
		initView();
	}

	private void initView() {
		mUnbindDeviceTv = (TextView) findViewById(R.id.unbind_dev);
		myActionBar = (MyActionBar) findViewById(R.id.my_device_actionbar);
		mDeviceBatteryTv = (TextView) findViewById(R.id.device_battery_tv);
		mHardwareTV = (TextView) findViewById(R.id.hardware_tv);
		mDeviceAddressTV = (TextView) findViewById(R.id.device_address_tv);
		updateVersionTv = (TextView) findViewById(R.id.update_version_tv);
		mMyDeviceConnectStateImg = (ImageView) findViewById(R.id.my_device_connect_state_img);
		mCadenceSongSwitchImg = (ImageView) findViewById(R.id.cadence_song_switch_img);

		mUnbindDeviceTv.setOnClickListener(this);
		mCadenceSongSwitchImg.setOnClickListener(this);
	}

	private void initData() {

		// Registers mConnectDeviceCallback for battery updates; onDestroy removes it.
		mBtDevice = BtManagerService.getConnectDevice(mConnectDeviceCallback);
		if (mBtDevice != null) {
			mBtDevice.refreshClassicBattery();
			switch (mBtDevice.getConnectState()) {
			case CONNECTED:
				Log.i("wangchao", "Tools.getIsCandenceSong()==" + Tools.getIsCandenceSong());
				// The flag is cleared in getAlarmRemindCallback.success once a fifth flag arrives,
				// so later resumes skip this fetch.
				if (Tools.getIsCandenceSong()) {
					mBtDevice.getAlarmRemind(getAlarmRemindCallback);
					// initData runs on every resume, so any pending timeout and any dialog still
					// showing are dropped first to keep only one of each.
					mHandler.removeCallbacks(getDeviceOpenRunnable);
					if (mCadenceDialog != null) {
						mCadenceDialog.dismiss();
					}
					// The runnable fires after 41 s and dismisses the dialog unless the callback
					// removed it first.
					mHandler.postDelayed(getDeviceOpenRunnable, 41 * 1000);
					mCadenceDialog = ProgressDialog.show(MyDeviceActivity.this, "获取状态", "获取中...", true, false);
				}
				myActionBar.setTitle(mBtDevice.getName() + getString(R.string.device_connect_title));
				mDeviceBatteryTv.setTextColor(Color.parseColor("#ff7849"));
				// 101 selects the charging text and 102 the charge-complete text; any other value
				// is shown as a percentage.
				if (mBtDevice.getBattery() == 101) {
					mDeviceBatteryTv.setText(getString(R.string.charging_electricity));
				} else if (mBtDevice.getBattery() == 102) {
					mDeviceBatteryTv.setText(getString(R.string.charge_complete));
				} else {
					mDeviceBatteryTv.setText(getString(R.string.electric_quantity) + mBtDevice.getBattery() + "%");
				}
				mDeviceBatteryTv.setText(getString(R.string.get_electricity_ing));
				mDeviceAddressTV.setText(mBtDevice.getMacAddress());
				mMyDeviceConnectStateImg.setImageResource(Util.getProductIcon(mBtDevice.getName(), true));

				Log.i("hph", "getBattery=" + mBtDevice.getBattery());
				break;
			case DISCONNECTED:
				myActionBar.setTitle(mBtDevice.getName() + getString(R.string.device_disconnect_title));
				mMyDeviceConnectStateImg.setImageResource(Util.getProductIcon(mBtDevice.getName(), false));

				break;
			default:
				break;

			}
			mHardwareTV.setText(mBtDevice.getHardWare());
			Log.i("hph", "getHardWare=" + mBtDevice.getHardWare());
			Log.i("hph", "getVersion=" + mBtDevice.getVersion());
		}

		myActionBar.setOnBackButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				broadCadenceSongInfo();
				finish();
				Log.i("hph", "broadCadenceSongInfo=" + Tools.getCadenceSongSwitch());
			}
		});
		initCadenceSongSwitch();
	}

	private void initCadenceSongSwitch() {
		// A stored value of true gives isCadenceSong false and draws switch_on.
		isCadenceSong = !Tools.getCadenceSongSwitch();
		if (!isCadenceSong) {
			mCadenceSongSwitchImg.setImageResource(R.drawable.switch_on);
		} else {
			mCadenceSongSwitchImg.setImageResource(R.drawable.switch_off);
		}
	}

	private void checkUpdate() {
		// Takes the second "_"-separated field as an integer, so "X_12_A" gives 12. The version
		// must contain an underscore followed by a number.
		String curVersion = mBtDevice.getVersion().split("_")[1];
		fileVersion = Integer.parseInt(curVersion);
		DroiUpdate.inappUpdate(this, "image.bin", fileVersion, new DroiInappUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus, DroiInappUpdateResponse updateInfo) {
				switch (updateStatus) {
				case 1: // update available
					// Opens the firmware screen only when the server file is newer; otherwise the
					// user is told they have the latest version.
					if (fileVersion < updateInfo.getFileVersion()) {
						Intent intent = new Intent(MyDeviceActivity.this, FirmwareActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("response", updateInfo);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						mHandler.sendEmptyMessage(MSG_NO_UPDATE);
					}
					break;
				case 2: // error
					mHandler.sendEmptyMessage(MSG_ERROR);
					break;
				case 0: // no update
					mHandler.sendEmptyMessage(MSG_NO_UPDATE);
					break;
				case 3: // timeout
					mHandler.sendEmptyMessage(MSG_TIMEOUT);
					break;
				}

			}
		});
	}

	/**
	 * Turns the update results into toasts on the thread that created the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ERROR:
				Tools.makeToast(R.string.error_response);
				break;
			case MSG_TIMEOUT:
				Tools.makeToast("网络连接超时");
				break;
			case MSG_NO_UPDATE:
				Tools.makeToast("已经是最新版本");
				break;
			}
		};
	};

	private Runnable getDeviceOpenRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs only if neither callback method removed it within the 41 seconds.
			mCadenceDialog.dismiss();
			Tools.makeToast("获取提示开关超时");
		}
	};
	private BtManagerService.GetAlarmRemindCallback getAlarmRemindCallback = new BtManagerService.GetAlarmRemindCallback() {

		@Override
		public void success(boolean[] reminds) {
			Log.i("hph", "getAlarmRemindCallback success");
			mHandler.removeCallbacks(getDeviceOpenRunnable);
			mCadenceDialog.dismiss();
			// Indices 0 to 3 map to the electricity, whole-point, mileage and save-electricity
			// flags, so the reply needs at least four entries.
			Tools.setElectricityRemind(reminds[0]);
			Tools.setWholePointRemind(reminds[1]);
			Tools.setMileageRemind(reminds[2]);
			Tools.setSaveElectricity(reminds[3]);
			// A fifth entry, when present, is the cadence-song switch. It is stored, redrawn and
			// marks the fetch as done.
			if (reminds.length != 4) {
				Tools.setCadenceSongSwitch(reminds[4]);
				initCadenceSongSwitch();
				Tools.setIsCandenceSong(false);
				Log.i("hph", "reminds.length=" + reminds.length);
				Log.i("hph", "getCadenceSongSwitch=" + Tools.getCadenceSongSwitch());
			}
		}

		@Override
		public void end(BtManagerService.END_STATE end) {
			Log.i("hph", "getAlarmRemindCallback end");
			// Also cancels the timeout, so either success or end stops the 41-second runnable.
			mHandler.removeCallbacks(getDeviceOpenRunnable);
			mCadenceDialog.dismiss();
			switch (end) {
			case COMPLETE:
				Tools.makeToast("获取提示开关成功");
				break;
			case TIMEOUT:
				Tools.makeToast("获取提示开关超时");
				break;
			default:
				break;
			}
		}

	};

	private BtDevice.ConnectCallback mConnectDeviceCallback = new BtDevice.ConnectCallback() {

		@Override
		public void battery(int battery) {
			// Uses the same 101/102 mapping as initData for pushed battery updates.
			if (battery == 101) {
				mDeviceBatteryTv.setText(getString(R.string.charging_electricity));
			} else if (battery == 102) {
				mDeviceBatteryTv.setText(getString(R.string.charge_complete));
			} else {
				mDeviceBatteryTv.setText(getString(R.string.electric_quantity) + battery + "%");
			}
		}

		@Override
		public void success(BtDevice device) {

		}

		@Override
		public void fail(int error) {
			switch (error) {
			default:
				break;
			}
		}

		@Override
		public void disconnect(BtDevice device) {

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BtManagerService.removeConnectCallback(mConnectDeviceCallback);
		// The pending timeout, or a late reply, must not dismiss the dialog of a dead window.
		mHandler.removeCallbacks(getDeviceOpenRunnable);
		if (mCadenceDialog != null) {
			mCadenceDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alter_setting:
			// Opening the prompt settings requires a connected device; otherwise a toast explains
			// the function is unavailable.
			if (mBtDevice != null && mBtDevice.getConnectState() == BtManagerService.CONNECT_STATE.CONNECTED) {
				startActivity(new Intent(this, PromptSettingActivity.class));

			} else {
				Tools.makeToast(getString(R.string.device_function_title));
			}

			break;
		case R.id.update_dev_version:
			if (mBtDevice != null && mBtDevice.getConnectState() == BtManagerService.CONNECT_STATE.CONNECTED) {
				Tools.makeToast("开始检查更新");
				checkUpdate();
			} else {
				Tools.makeToast(getString(R.string.device_function_title));
			}

			break;

		// Only the stored value changes here; the device receives it later through
		// broadCadenceSongInfo.
		case R.id.cadence_song_switch_img:
			if (isCadenceSong) {
				mCadenceSongSwitchImg.setImageResource(R.drawable.switch_on);
				isCadenceSong = false;
				Tools.setCadenceSongSwitch(true);
			} else {
				mCadenceSongSwitchImg.setImageResource(R.drawable.switch_off);
				isCadenceSong = true;
				Tools.setCadenceSongSwitch(false);
			}
			break;
		case R.id.unbind_dev:
			if (mBtDevice != null) {
				// In the NOT_CONNECT state nothing happens, not even a toast.
				if (mBtDevice.getConnectState() != BtManagerService.CONNECT_STATE.NOT_CONNECT) {
					MyAlertDialog dialog = new MyAlertDialog(MyDeviceActivity.this);
					dialog.setTitle(getString(R.string.alert_title));
					dialog.setMessage(getString(R.string.delete_device_title));
					dialog.setRightButton(getString(R.string.bottom_delete), new MyAlertDialog.OnClickListener() {

						@Override
						public void onClick(int witch) {
							// Clears the cached category list, deletes the device, and returns to
							// scanning; finish keeps this screen off the back stack.
							Tools.cacheObject(null, "category_list");
							BtManagerService.deleteDevice();
							Intent intent = new Intent(MyDeviceActivity.this, ScanDeviceActivity.class);
							startActivity(intent);
							finish();
						}
					});

					dialog.setLeftButton(getString(R.string.bottom_cancle), new MyAlertDialog.OnClickListener() {

						@Override
						public void onClick(int witch) {

						}
					});
					dialog.show();
				}
			} else {
				Tools.makeToast("没有配对的设备");
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super, so the flags are still sent as the activity finishes.
		broadCadenceSongInfo();
	}

	private void broadCadenceSongInfo() {
		mBtDevice = BtManagerService.getConnectDevice(null);
		if (mBtDevice != null) {
			// Sends all five stored flags in the same order as indices 0 to 4 in
			// getAlarmRemindCallback.success.
			mBtDevice.setAlarmRemind(Tools.getElectricityRemind(), Tools.getWholePointRemind(), Tools.getMileageRemind(), Tools.getSaveElectricity(), Tools.getCadenceSongSwitch());
		}
		Log.i("hph", "broadCadenceSongInfo=" + Tools.getCadenceSongSwitch());
	}

}
