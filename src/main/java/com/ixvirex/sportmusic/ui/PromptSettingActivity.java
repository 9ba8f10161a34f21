/*
 * Edits four switches for the connected Bluetooth device: battery reminder, on-the-hour reminder,
 * mileage reminder and power-saving mode. Each tap flips the switch's icon, stores the new value
 * through Tools, and sends the full set of stored values to the connected device. Pressing back
 * sends that set once more. The checkboxes show their state only through the button drawable set
 * here, and the stored values are what gets sent.
 */
package com.ixvirex.sportmusic.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.ixvirex.btlib.service.BtDevice;
import com.ixvirex.btlib.service.BtManagerService;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.tools.Tools;

public class PromptSettingActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox mElectricityCb;
    private CheckBox mHourTimeCb;
    private CheckBox mMileageCb;
    private CheckBox mSaveElectricityModeCb;
    private boolean isElectricityRemind;
    private boolean isWholePointRemind;
    private boolean isMileageRemind;
    private boolean isSaveElectricity = false;
    /**
     * Looked up again before each send and null when no device is connected, in which case the
     * settings are only stored.
     */
    private BtDevice mBtDevice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prompt_setting);
        initView();
        initData();
    }

    private void initView() {
        mElectricityCb = (CheckBox) findViewById(R.id.electricity_reminder_cb);
        mHourTimeCb = (CheckBox) findViewById(R.id.hour_time_cb);
        mMileageCb = (CheckBox) findViewById(R.id.mileage_cb);
        mSaveElectricityModeCb = (CheckBox) findViewById(R.id.save_electricity_mode_cb);

        mElectricityCb.setOnClickListener(this);
        mHourTimeCb.setOnClickListener(this);
        mMileageCb.setOnClickListener(this);
        mSaveElectricityModeCb.setOnClickListener(this);
    }

    private void initData() {
        // the flags are true while the matching switch is off
        isElectricityRemind = !Tools.getElectricityRemind();
        isWholePointRemind = !Tools.getWholePointRemind();
        isMileageRemind = !Tools.getMileageRemind();
        isSaveElectricity = !Tools.getSaveElectricity();
        // The icons are drawn from the stored values; the inverted flags above only decide which
        // way the next tap goes.
        if (Tools.getElectricityRemind()) {
            mElectricityCb.setButtonDrawable(R.drawable.switch_on);
        } else {
            mElectricityCb.setButtonDrawable(R.drawable.switch_off);
        }
        if (Tools.getWholePointRemind()) {
            mHourTimeCb.setButtonDrawable(R.drawable.switch_on);
        } else {
            mHourTimeCb.setButtonDrawable(R.drawable.switch_off);
        }
        if (Tools.getMileageRemind()) {
            mMileageCb.setButtonDrawable(R.drawable.switch_on);
        } else {
            mMileageCb.setButtonDrawable(R.drawable.switch_off);
        }
        if (Tools.getSaveElectricity()) {
            mSaveElectricityModeCb.setButtonDrawable(R.drawable.switch_on);
        } else {
            mSaveElectricityModeCb.setButtonDrawable(R.drawable.switch_off);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.electricity_reminder_cb:
                // Each case works the same way. A true flag means the switch is currently off, so
                // the tap draws it on, clears the flag and stores true; otherwise it does the
                // reverse. Every case then sends the settings.
                if (isElectricityRemind) {
                    mElectricityCb.setButtonDrawable(R.drawable.switch_on);
                    isElectricityRemind = false;
                    Tools.setElectricityRemind(true);
                } else {
                    mElectricityCb.setButtonDrawable(R.drawable.switch_off);
                    isElectricityRemind = true;
                    Tools.setElectricityRemind(false);
                }
                broadAlarmInfo();
                break;
            case R.id.hour_time_cb:
                if (isWholePointRemind) {
                    mHourTimeCb.setButtonDrawable(R.drawable.switch_on);
                    isWholePointRemind = false;
                    Tools.setWholePointRemind(true);
                } else {
                    mHourTimeCb.setButtonDrawable(R.drawable.switch_off);
                    isWholePointRemind = true;
                    Tools.setWholePointRemind(false);
                }
                broadAlarmInfo();
                break;
            case R.id.mileage_cb:
                if (isMileageRemind) {
                    mMileageCb.setButtonDrawable(R.drawable.switch_on);
                    isMileageRemind = false;
                    Tools.setMileageRemind(true);
                } else {
                    mMileageCb.setButtonDrawable(R.drawable.switch_off);
                    isMileageRemind = true;
                    Tools.setMileageRemind(false);
                }
                broadAlarmInfo();
                break;
            case R.id.save_electricity_mode_cb:
                if (isSaveElectricity) {
                    mSaveElectricityModeCb.setButtonDrawable(R.drawable.switch_on);
                    isSaveElectricity = false;
                    Tools.setSaveElectricity(true);
                } else {
                    mSaveElectricityModeCb.setButtonDrawable(R.drawable.switch_off);
                    isSaveElectricity = true;
                    Tools.setSaveElectricity(false);
                }
                broadAlarmInfo();
                break;
        }

    }

    /**
     * broad alarm info
     */
    private void broadAlarmInfo() {
        // Looking the device up on each call means one connected after this screen opened still
        // gets the settings.
        mBtDevice = BtManagerService.getConnectDevice(null);
        if (mBtDevice != null) {
            // Sends every stored value, including the cadence song switch that this screen does
            // not edit, so the device always gets the full set and not only the switch just
            // changed.
            mBtDevice.setAlarmRemind(Tools.getElectricityRemind(), Tools.getWholePointRemind(), Tools.getMileageRemind()
                    , Tools.getSaveElectricity(), Tools.getCadenceSongSwitch());
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the stored set again after the back press.
        super.onBackPressed();
        mBtDevice = BtManagerService.getConnectDevice(null);
        if (mBtDevice != null) {
            mBtDevice.setAlarmRemind(Tools.getElectricityRemind(), Tools.getWholePointRemind(), Tools.getMileageRemind()
                    , Tools.getSaveElectricity(), Tools.getCadenceSongSwitch());
        }
    }
}
