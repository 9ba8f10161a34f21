/*
 * Lets the user choose one of four music energy targets, stored through Tools as 10, 20, 30 or 40,
 * and marks the choice by showing one of four ImageViews. initView gathers the images in a fixed
 * order, and getSelectItem shows the one that matches the stored target. onClick stores a new
 * target, moves the mark and posts an UPDATE_MUSIC_POWER EventBean so that subscribers elsewhere
 * can refresh.
 */
package com.ixvirex.sportmusic.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.bean.EventBean;
import com.ixvirex.sportmusic.tools.Constants;
import com.ixvirex.sportmusic.tools.Tools;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MusicEnergySetting extends BaseActivity {
    ImageView imageMin40, imageMin80,imageMin120, imageMin160;
    /**
     * List order is the index used everywhere: 0 is min_40 and 3 is min_160, and targets 10, 20,
     * 30 and 40 map to indexes 0 to 3 in turn.
     */
    ArrayList<ImageView>imageViews = new ArrayList<ImageView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mussic_energy_setting);
        initView();
    }

    private void initView() {
        imageMin40 = (ImageView) findViewById(R.id.min_40);
        imageViews.add(imageMin40);
        imageMin80 = (ImageView) findViewById(R.id.min_80);
        imageViews.add(imageMin80);
        imageMin120 = (ImageView) findViewById(R.id.min_120);
        imageViews.add(imageMin120);
        imageMin160 = (ImageView) findViewById(R.id.min_160);
        imageViews.add(imageMin160);
        getSelectItem();
    }

    private void getSelectItem() {
        // A target other than the four cases matches nothing, so every image keeps the visibility
        // it has in the layout.
        int target = Tools.getTargetMusicNum();
        switch (target) {
        case 10:
            setImageVisible(0);
            break;

        case 20:
            setImageVisible(1);
            break;

        case 30:
            setImageVisible(2);
            break;

        case 40:
            setImageVisible(3);
            break;
        }
    }

    /**
     * The event is posted after the switch, so it goes out even for a view id that none of the
     * cases match.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_40:
            setImageVisible(0);
            Tools.setTargetMusicNum(10);
            break;

        case R.id.layout_80:
            setImageVisible(1);
            Tools.setTargetMusicNum(20);
            break;

        case R.id.layout_120:
            setImageVisible(2);
            Tools.setTargetMusicNum(30);
            break;

        case R.id.layout_160:
            setImageVisible(3);
            Tools.setTargetMusicNum(40);
            break;
        }
        // notify listeners that the music energy target changed
        EventBus.getDefault().post(new EventBean(Constants.UPDATE_MUSIC_POWER));
    }

    /**
     * Uses INVISIBLE rather than GONE, so hidden marks keep their space; a which outside 0 to 3
     * hides all four.
     */
    private void setImageVisible(int which) {
        for (int i = 0; i < imageViews.size(); i++) {
            if (i == which) {
                imageViews.get(i).setVisibility(View.VISIBLE);
            } else {
                imageViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }
}
