/*
 * Scans for nearby Bluetooth devices, lists the ones whose name exactly matches one of a fixed set
 * of names, and connects to the row the user taps. A successful connection opens MainActivity and
 * finishes this screen. deviceInfoList is the one list behind the adapter, and the scan callback
 * adds to it without duplicates. clickPosition and mDeviceRssiImg record the tapped row, so the
 * list can animate that row and the connect callback can mark it failed. The text of cancleTv
 * decides what a tap on it does: skip this screen or start a new scan.
 */
package com.ixvirex.sportmusic.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvirex.btlib.service.BtDevice;
import com.ixvirex.btlib.service.BtManagerService;
import com.ixvirex.btlib.service.DeviceInfo;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.tools.Tools;
import com.ixvirex.sportmusic.tools.Util;
import com.ixvirex.sportmusic.view.MyAlertDialog;

import java.util.ArrayList;

public class ScanDeviceActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mDeviceRssiImg;
	private TextView cancleTv, tripTv, closePhoneTv;
	private ListView mListview;
	private ImageView scanImage;
	private Button mSearchAgainBt;
	private Animation searchAnima;
	private ArrayList<DeviceInfo> deviceInfoList;
	private DeviceAdapter mDeviceAdapter;
	private ArrayList<DeviceInfo> deviceArrayList;
	private BluetoothAdapter mBluetoothAdapter;
	private RelativeLayout mScanDeviceRL, mDeviceListRL;
	private BtManagerService.ScanCallback mScanCallback;
	private static final int MSG_SCAN_OVER = 1;
	/**
	 * Names are compared with equals, so a match must be exact and case-sensitive; "Primo 5 " or
	 * "primo 5" is ignored.
	 */
	private String[] mDeviceFilter = { "Primo 5", "Primo 5C", "EAMEY P3" };
	/**
	 * -1 matches no row, so no row shows the connecting animation until a tap sets it; a new scan
	 * from the search-again button resets it.
	 */
	private int clickPosition = -1;
	private BtDevice.ConnectCallback mConnectCallback;
	/**
	 * Static, and set to true when the user skips to MainActivity, so that a scan timing out later
	 * shows no "no device found" toast; onCreate resets it.
	 */
	public static boolean isSkip = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isSkip = false;
		setContentView(R.layout.activity_scan_device);
		initView();
		initData();
		initBluetooth();
	}

	private void initView() {
		mListview = (ListView) findViewById(R.id.device_list);
		scanImage = (ImageView) findViewById(R.id.scan_image);
		cancleTv = (TextView) findViewById(R.id.cancle_tv);
		tripTv = (TextView) findViewById(R.id.tv_trip);
		closePhoneTv = (TextView) findViewById(R.id.close_phone);
		mScanDeviceRL = (RelativeLayout) findViewById(R.id.scan_device_rl);
		mDeviceListRL = (RelativeLayout) findViewById(R.id.device_list_rl);
		mSearchAgainBt = (Button) findViewById(R.id.search_again_bt);
		mSearchAgainBt.setOnClickListener(this);
	}

	private void initData() {
		deviceInfoList = new ArrayList<DeviceInfo>();
		mDeviceAdapter = new DeviceAdapter();
		mListview.setAdapter(mDeviceAdapter);
		cancleTv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// While the text is the cancel string, a tap skips to MainActivity. After a
				// timeout or after Bluetooth is turned on, the text is "search again", so the tap
				// starts a new scan and restores the cancel text.
				if (cancleTv.getText().equals(
						getString(R.string.device_scan_cancle))) {
					isSkip = true;
					Intent intent = new Intent(ScanDeviceActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					startScanDevice();
					cancleTv.setText(getString(R.string.device_scan_cancle));
				}
			}
		});
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				clickPosition = position;
				// Connects through the tapped DeviceInfo. The adapter then redraws so that the row
				// at clickPosition switches to the animated icon. The row's signal ImageView is
				// kept so that mConnectDeviceCallback.fail can set the failed image on it.
				deviceInfoList.get(position).connectDevice(
						mConnectDeviceCallback);
				mDeviceAdapter.notifyDataSetChanged();
				mDeviceRssiImg = (ImageView) view.findViewById(R.id.device_rssi);
			}
		});
	}

	private void initBluetooth() {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// A null adapter means the device has no Bluetooth. A disabled adapter gets a dialog
		// instead of a scan.
		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			startScanDevice();
		} else {
			MyAlertDialog builder = new MyAlertDialog(this);
			builder.setTitle(R.string.alert_title);
			builder.setMessage(getResources().getString(R.string.tip_open_bt));
			builder.setRightButton(R.string.open_bluetooth,
					new MyAlertDialog.OnClickListener() {

						public void onClick(int witch) {
							if (mBluetoothAdapter != null) {
								// enable() returns before the radio is on and no scan starts here;
								// the label changes to "search again" so the user starts the scan
								// by tapping.
								mBluetoothAdapter.enable();
							}
							cancleTv.setText(getString(R.string.search_again));
						}
					});
			builder.setLeftButton(R.string.bottom_cancle,
					new MyAlertDialog.OnClickListener() {

						public void onClick(int witch) {
							scanImage.clearAnimation();
						}
					});
			builder.show();
		}

	}

	private void startScanDevice() {
		startSearchAnimation();
		// A new callback is built for each scan. It closes over deviceInfoList, so results from
		// every scan go into the same list until the search-again button clears it.
		mScanCallback = new BtManagerService.ScanCallback() {

			@Override
			public void scan(ArrayList<DeviceInfo> deviceList) {
				int filterLength = mDeviceFilter.length;
				// Each reported device is checked against each filter name, and the MAC check
				// stops repeats. If two reports of "Primo 5" share one MAC, only the first adds a
				// row.
				for (int i = 0; i < deviceList.size(); i++) {
					for (int j = 0; j < filterLength; j++) {
						if (deviceList.get(i).getName()
								.equals(mDeviceFilter[j])
								&& !deviceInfoExists(deviceList.get(i)
										.getMacAddress())) {
							deviceInfoList.add(deviceList.get(i));
							mDeviceAdapter.notifyDataSetChanged();
							Log.i("debugtag", "deviceInfoList="
									+ deviceInfoList.size());
							Log.i("debugtag", "mDeviceFilter=" + mDeviceFilter);
						}
					}
				}
			}

			@Override
			public void end(BtManagerService.END_STATE state) {
				switch (state) {
				// Only TIMEOUT changes the screen: the label becomes "search again", the animation
				// stops, and an empty list gives a toast unless the user has already skipped.
				// Other end states do nothing.
				case TIMEOUT:
					cancleTv.setText(getString(R.string.search_again));
					stopSearchAnimation();
					if ((deviceInfoList != null)
							&& (deviceInfoList.size() == 0) && (!isSkip)) {
						Tools.makeToast(getString(R.string.not_search_device_toast));
					}
					break;

				default:
					break;
				}
			}

		};
		// The duration argument is 20 * 1000 = 20000; the end callback reports when the scan
		// stops.
		BtManagerService.scanDevice(20 * 1000, mScanCallback);
	}

	private void startSearchAnimation() {
		searchAnima = AnimationUtils.loadAnimation(this,
				R.anim.device_search_img_anim);
		LinearInterpolator lir = new LinearInterpolator();
		searchAnima.setInterpolator(lir);
		scanImage.startAnimation(searchAnima);
	}

	private void stopSearchAnimation() {
		scanImage.clearAnimation();
	}

	/**
	 * Linear search over the current rows by MAC address.
	 */
	private boolean deviceInfoExists(String address) {
		for (int i = 0; i < deviceInfoList.size(); i++) {
			if (deviceInfoList.get(i).getMacAddress().equals(address)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Draws deviceInfoList. It also swaps the scanning panel for the list panel the first time a
	 * row is drawn.
	 */
	class DeviceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return deviceInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return deviceInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row view is inflated only when none can be reused; the ViewHolder keeps its child
			// views in the tag so recycled rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ScanDeviceActivity.this)
						.inflate(R.layout.layout_device_item, parent, false);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.device_name);
				viewHolder.deviceId = (TextView) convertView.findViewById(R.id.device_id);
				viewHolder.deviceLogo = (ImageView) convertView.findViewById(R.id.device_logo);
				viewHolder.mDeviceRssi = (ImageView) convertView
						.findViewById(R.id.device_rssi);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if ((deviceInfoList != null) && (deviceInfoList.size() > 0)) {
				mScanDeviceRL.setVisibility(View.INVISIBLE);
				mDeviceListRL.setVisibility(View.VISIBLE);
				viewHolder.name.setText(deviceInfoList.get(position).getName());
				viewHolder.deviceLogo.setImageResource(Util.getProductSearchIcon(deviceInfoList.get(position).getName(),false));
				viewHolder.deviceId.setText(deviceInfoList.get(position).getMacAddress());
			}
			// The tapped row shows a looping frame animation. The cast needs bluetooth_single_bg
			// to be an AnimationDrawable. Every other row shows an icon chosen by its RSSI.
			if (position == clickPosition) {
				if ((deviceInfoList != null) && (deviceInfoList.size() > 0)) {
					viewHolder.mDeviceRssi.setImageResource(R.drawable.bluetooth_single_bg);
					AnimationDrawable animDrawable = (AnimationDrawable) viewHolder.mDeviceRssi
							.getDrawable();
					animDrawable.setOneShot(false);
					animDrawable.start();
				}
			} else {
				viewHolder.mDeviceRssi
						.setImageResource(getRssiImage(deviceInfoList.get(
								position).getRssi()));
			}
			return convertView;
		}
		
		/**
		 *获取对应信号值大小的图片
		 */
		private int getRssiImage(int rssi) {
			// Both bounds are strict. -60 gives wifi3, -50 gives wifi4, and exactly -55 or -70 (or
			// anything weaker) gives wifi2.
			if  (rssi > -70 && rssi < -55) {
				return R.drawable.wifi3;
			}else if (rssi > -55) {
				return R.drawable.wifi4;
			}else {
				return R.drawable.wifi2;
			}
		}

		class ViewHolder {
			TextView name;
			ImageView mDeviceRssi,deviceLogo;
			TextView deviceId;
		}

	}

	@Override
	/**
	 * 点击事件监听
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_again_bt:
			// Clears the old results and shows the scanning panel again before the new scan, so
			// that rows from the last scan neither stay on screen nor block a device through the
			// MAC check.
			if ((deviceInfoList != null) && (deviceInfoList.size() > 0)) {
				deviceInfoList.clear();
				mDeviceAdapter.notifyDataSetChanged();
			}
			mDeviceListRL.setVisibility(View.INVISIBLE);
			mScanDeviceRL.setVisibility(View.VISIBLE);
			clickPosition = -1;
			startScanDevice();
			break;
		default:
			break;
		}
	}

	/**
	 * Registered per item through connectDevice and unregistered in onDestroy.
	 */
	private BtDevice.ConnectCallback mConnectDeviceCallback = new BtDevice.ConnectCallback() {

		@Override
		public void success(BtDevice device) {

			ScanDeviceActivity.this.startActivity(new Intent(ScanDeviceActivity.this,
					MainActivity.class));
			Tools.makeToast("连接成功");
			Tools.setIsObtainMusicList(true);
			ScanDeviceActivity.this.finish();
		}

		@Override
		public void fail(int state) {
			// 0: 连接失败, 1: 正在连接
			switch (state) {
			case 0:
				// Uses the row image kept by the item click, so a failure is shown on the row that
				// was tapped.
				mDeviceRssiImg.setImageResource(R.drawable.equip_disconnect_failed);
				break;
			case 1:
				Tools.makeToast(R.string.device_connecting_title);
				break;
			}
		}

		@Override
		public void disconnect(BtDevice device) {
			Tools.makeToast("断开连接");
		}

		@Override
		public void battery(int battery) {

		}
	};

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Takes the connect callback off BtManagerService, so it is not called after this activity
		// is gone.
		BtManagerService.removeConnectCallback(mConnectDeviceCallback);
	}
}
