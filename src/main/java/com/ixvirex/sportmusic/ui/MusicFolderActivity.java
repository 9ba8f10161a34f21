/*
 * Shows two grids of album tiles and a wave view that summarizes the remaining music energy songs.
 * The first grid holds four online workout categories and the second holds local and collected
 * music. initView finds the views, and initGridview builds title-to-picture maps and adapters for
 * both grids. setWaveView reads song counts from DbHelper and then queues a message on mHandler,
 * whose handler calls setWaveView again, so the display refreshes every second until onDestroy
 * removes the pending message. Tapping an online tile opens AlbumActivity with a randomly chosen
 * keyword and a title, tapping a local tile opens it with only a title, and the wave view opens
 * MusicEnergySetting.
 */
package com.ixvirex.sportmusic.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.tools.DbHelper;
import com.ixvirex.sportmusic.tools.Tools;
import com.ixvirex.sportmusic.view.MyActionBar;
import com.ixvirex.sportmusic.view.WaveView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MusicFolderActivity extends BaseActivity implements
        View.OnClickListener {
    private static final int MSG_UPDATE_PRO = 1;
    private LayoutInflater inflater;
    private MyActionBar actionBar;
    private String title;
    private GridView gridViewOnline;
    private GridView gridViewLocal;
    private TextView musicPercentage;
    private TextView musicPlayTime;
    private WaveView mWaveView;
    /**
     * Index 0 pairs with local music and index 1 with collected music, the same order as
     * localMusicTitle.
     */
    private static int[] LOCAL_TITLE_PIC = new int[] {
            R.drawable.cover_local_music, R.drawable.cover_my_collects };
    private String[] warm_up_keyword_arry, slow_run_keyword_arry, speed_run_keyword_arry, body_building_keyword_arry;
    /**
     * Each map holds a single entry from a displayed title to a drawable id, and GridViewAdapter
     * looks up the picture by that same title string.
     */
    private ArrayList<HashMap<String, Integer>> list = new ArrayList<HashMap<String, Integer>>();
    /**
     * Order must match albumTitleArry and the positions 0 to 3 handled in goToOnlineAlbum:
     * warm-up, slow running, speed and body building.
     */
    private int[] collectsPic = new int[] { R.drawable.cover_wake_up,
            R.drawable.cover_slow_type_life, R.drawable.cover_speed,
            R.drawable.cover_body_build };
    private String[] localMusicTitle = new String[2];
    private ArrayList<HashMap<String, Integer>> localList = new ArrayList<HashMap<String, Integer>>();
    private String[] albumTitleArry = new String[4];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_folder);
        initView();
    }

    /**
     * Fills the titles and the four keyword arrays; goToOnlineAlbum reads those arrays, so this
     * must run before any tile can be tapped.
     */
    private void initTitle() {
        albumTitleArry[0] = getString(R.string.album_warmup);
        albumTitleArry[1] = getString(R.string.album_slow_running);
        albumTitleArry[2] = getString(R.string.album_speed_power);
        albumTitleArry[3] = getString(R.string.album_body_build);
        localMusicTitle[0] = getString(R.string.local_music);
        localMusicTitle[1] = getString(R.string.collect_music);
        warm_up_keyword_arry = getResources().getStringArray(R.array.warm_up_keyword);
        slow_run_keyword_arry = getResources().getStringArray(R.array.slow_running_keyword);
        speed_run_keyword_arry = getResources().getStringArray(R.array.speed_running_keyword);
        body_building_keyword_arry = getResources().getStringArray(R.array.body_building_keyword);
    }

    /**
     * The lists are only appended to, so calling this twice would add duplicate tiles. Each grid's
     * column count equals its item count, so each grid lays out its tiles in a single row.
     */
    private void initGridview() {
        initTitle();
        for (int i = 0; i < localMusicTitle.length; i++) {
            HashMap<String, Integer> map = new HashMap<String, Integer>();
            map.put(localMusicTitle[i], LOCAL_TITLE_PIC[i]);
            localList.add(map);
        }
        for (int i = 0; i < albumTitleArry.length; i++) {
            HashMap<String, Integer> map = new HashMap<String, Integer>();
            map.put(albumTitleArry[i], collectsPic[i]);
            list.add(map);
        }

        int localSize = localList.size();
        int size = list.size();
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setOnlineAlbumWidth(size);
        gridViewOnline.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridViewLocal.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridViewOnline.setNumColumns(size);
        gridViewLocal.setNumColumns(localSize);
        gridViewOnline.setAdapter(new GridViewAdapter(list, albumTitleArry));
        gridViewLocal.setAdapter(new GridViewAdapter(localList, localMusicTitle));
        
        gridViewOnline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                goToOnlineAlbum(position);
            }
        });
        gridViewLocal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                goToLocalAlbum(position);
            }
        });
    }

    /**
     * Gives each online item about half the width left after 28dp on each side, minus half of a
     * 20dp gap, and adds the gaps between items. For example, with screenWidth 720 and dip2px
     * giving 56 and 40, itemWidth is (720 - 112) / 2 - 20 = 284, and four items give 4 * 284 + 3 *
     * 40 = 1256 pixels, wider than the screen.
     */
    private void setOnlineAlbumWidth(int size) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int space = Tools.dip2px(20);
        int itemWidth = (screenWidth - Tools.dip2px(28) * 2) / 2 - space / 2;
        int allWidth = itemWidth * size + (size - 1) * space;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth,LinearLayout.LayoutParams.MATCH_PARENT); 
        gridViewOnline.setLayoutParams(params);
    }

    /**
     * Both entries open AlbumActivity with only a title extra and no album_type; any other
     * position does nothing.
     */
    private void goToLocalAlbum(int position) {
        switch (position) {
        case 0:
            Intent intent = new Intent(this, AlbumActivity.class);
            String title = getString(R.string.local_music);
            intent.putExtra("title", title);
            startActivity(intent);
            break;
        case 1:
            Intent intentCollect = new Intent(this, AlbumActivity.class);
            String title2 = getString(R.string.collect_music);
            intentCollect.putExtra("title", title2);
            startActivity(intentCollect);
            break;

        }
    }

    /**
     * Each tap picks a keyword from the category's array through Tools.getRandom, so repeated taps
     * on one tile may open different searches. A position outside 0 to 3 leaves keyword null but
     * still starts AlbumActivity.
     */
    private void goToOnlineAlbum(int position) {
        String keyword = null;
        Intent intent = new Intent(this, AlbumActivity.class);
        switch (position) {
        case 0:
            keyword=warm_up_keyword_arry[Tools.getRandom(warm_up_keyword_arry.length)];
            title = getString(R.string.album_warmup);
            break;
        case 1:
            keyword=slow_run_keyword_arry[Tools.getRandom(slow_run_keyword_arry.length)];
            title = getString(R.string.album_slow_running);
            break;
        case 2:
            title = getString(R.string.album_speed_power);
            keyword=speed_run_keyword_arry[Tools.getRandom(speed_run_keyword_arry.length)];
            break;
        case 3:
            title = getString(R.string.album_body_build);
            keyword=body_building_keyword_arry[Tools.getRandom(body_building_keyword_arry.length)]; 
            break;
        }
        Log.i("sportdev","keyword=="+ keyword);
        intent.putExtra("album_type", keyword);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Both grids must be found before initGridview configures them. The text views and the wave
     * view must be found before setWaveView writes to them and starts the one-second refresh loop.
     */
    private void initView() {
        actionBar = (MyActionBar) findViewById(R.id.actionbar);
        actionBar.setOnRightButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The right action bar button switches to RunningActivity and finishes this
                // screen, which leads to onDestroy removing the queued refresh.
                startActivity(new Intent(MusicFolderActivity.this,
                        RunningActivity.class));
                finish();
            }
        });

        gridViewOnline = (GridView) findViewById(R.id.gridView_online);
        gridViewLocal = (GridView) findViewById(R.id.gridView_local);
        initGridview();
        musicPercentage = (TextView) findViewById(R.id.percentage);
        musicPlayTime = (TextView) findViewById(R.id.play_time);
        mWaveView = (WaveView) findViewById(R.id.wave_view);
        mWaveView.setOnClickListener(this);
        setWaveView();
    }

    /**
     * Shows the share of music energy songs not yet listened to. For example, 10 songs with 4
     * listened gives surplus 6, the text 60.0%, a play time of 40 minutes (4 per song over all 10
     * songs) and wave progress 6 of 10. With no songs, or none left, it shows 0.0%, 0 minutes and
     * progress 0 of 10.
     */
    private void setWaveView() {
        Tools.getTargetMusicNum();
        int allSongNum = DbHelper.getInstance().loadMusicPowerSong().size();
        int listenedSongNum = DbHelper.getInstance().getListenedSong().size();
        int surplus = allSongNum - listenedSongNum;

        if (allSongNum == 0 || surplus == 0) {
            musicPercentage.setText(0.0 + "%");
            musicPlayTime.setText("0"
                    + getResources().getString(R.string.minute));
            mWaveView.setMaxProgress(10);
            mWaveView.setProgress(0);
        } else {

            // The pattern ###.0 keeps exactly one decimal place, so 60 prints as 60.0 and two
            // thirds of 100 prints as 66.7.
            DecimalFormat df = new DecimalFormat("###.0");
            musicPercentage.setText(df.format((float) surplus / allSongNum * 100)
                    + "%");
            musicPlayTime.setText(allSongNum * 4
                    + getResources().getString(R.string.minute));

            mWaveView.setMaxProgress(allSongNum);
            mWaveView.setProgress(surplus);
        }
        // refresh the wave view again in one second
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PRO, 1000);
    }

    /**
     * Every setWaveView call queues the next message, so after initView starts it, the refresh
     * repeats about every second until onDestroy. Each pass runs two DbHelper queries.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_UPDATE_PRO:

                setWaveView();
                break;

            }
        };
    };

    @Override
    protected void onDestroy() {
        // Removing the queued MSG_UPDATE_PRO ends the loop; otherwise the pending message would
        // call setWaveView once more, and that call would queue the next one.
        super.onDestroy();
        mHandler.removeMessages(MSG_UPDATE_PRO);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.wave_view:
            Intent intent = new Intent(this, MusicEnergySetting.class);
            startActivity(intent);
            break;

        case R.id.music_energy_setting:
            Intent intenet = new Intent(this, MusicEnergySetting.class);
            startActivity(intenet);
            break;
        }
    }

    /**
     * Serves both grids: key gives the title for each position, and the map at that position gives
     * the drawable stored under that title. A key array of length 2 marks the local grid, whose
     * tiles get a time icon and a fixed 30min label.
     */
    final class GridViewAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, Integer>> list = new
        ArrayList<HashMap<String, Integer>>();
        private String []key;
        
        public GridViewAdapter(ArrayList<HashMap<String, Integer>> mapArrayList,
                String[] key) {
            this.list = mapArrayList;
            this.key = key;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is ignored, so no state from an
            // earlier tile carries over.
            View view = inflater
                    .inflate(R.layout.layout_gridview_item, null);
            TextView statisticTv = (TextView) view.findViewById(R.id.heart_num);
            ImageView statisticImage = (ImageView) view
                    .findViewById(R.id.album_trip);
            TextView titleTv = (TextView) view.findViewById(R.id.colletcs_title);
            ImageView imageView = (ImageView) view.findViewById(R.id.collects_pic);
            String str = key[position];
            if(key.length == 2){
                statisticImage.setImageResource(R.drawable.time);
                statisticTv.setText("30min");
            }
            // initGridview built this map with the same title as its key, so the lookup finds the
            // drawable id.
            imageView.setImageResource(list.get(position).get(str));
            titleTv.setText(str);
            return view;
        }
    }
}
