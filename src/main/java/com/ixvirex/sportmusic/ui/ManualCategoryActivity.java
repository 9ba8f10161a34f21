/*
 * Lets the user mark each song cached from the headset as fast or slow by swiping its row, then
 * sends the choice to the connected headset. initData merges the cached song names with any
 * earlier cached classification into headsetSongList and the parallel songTypes array, both
 * indexed like the name list. The touch listener updates both for one row, the adapter redraws
 * from headsetSongList, and the action bar's right title pushes songTypes to the device. The list
 * is cached for the next visit and the screen closed only when the device reports connected.
 */
package com.ixvirex.sportmusic.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvirex.btlib.service.BtDevice;
import com.ixvirex.btlib.service.BtManagerService;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.bean.HeadsetSong;
import com.ixvirex.sportmusic.tools.Tools;
import com.ixvirex.sportmusic.view.MyActionBar;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ManualCategoryActivity extends BaseActivity {
    private ListView mListview;
    private MyActionBar actionBar;
    /**
     * Song names read from the cache; index i here matches index i in headsetSongList and
     * songTypes.
     */
    private List<String> mSongList = new ArrayList<>();
    /**
     * One flag per song, true for fast and false for slow or unclassified, sent unchanged to the
     * headset; stays null when no names are cached.
     */
    private boolean[] songTypes;
    /**
     * Rows shown by the adapter, each typed -1 (unclassified), FAST_TYPE or SLOW_TYPE.
     */
    private List<HeadsetSong> headsetSongList = new ArrayList<>();
    /**
     * Earlier classification from the CATEGORY_LIST cache, matched to songs by name only.
     */
    private List<HeadsetSong> fastSongList = new ArrayList<>();
    private MyAdapter adapter;
    public static final int FAST_TYPE = 1;
    public static final int SLOW_TYPE = 0;
    public static final String CATEGORY_LIST = "category_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_category);
        initView();
    }

    private void initView() {
        // initData runs first so headsetSongList is complete before the adapter reads it.
        initData();
        mListview = (ListView) findViewById(R.id.song_listview);
        actionBar = (MyActionBar) findViewById(R.id.actionbar);
        actionBar.setOnRightTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BtDevice mdevice = BtManagerService.getConnectDevice(null);
                if (songTypes != null) {
                    for (int i = 0; i < songTypes.length; i++) {
                        Log.i("devlog", "i==" + i + songTypes[i]);
                    }
                }
                // The flags are sent before the connection is checked; when the device is not
                // connected, nothing is cached and the user stays on this screen to try again.
                mdevice.setMusicList(songTypes);
                if (mdevice.getConnectState() == BtManagerService.CONNECT_STATE.CONNECTED) {
                    Tools.makeToast(R.string.category_suc);
                    Log.i("devlog", "headsetSongList==" + headsetSongList.size());
                    // This cached list is what initData reads back as fastSongList on the next
                    // visit.
                    Tools.cacheObject(headsetSongList, CATEGORY_LIST);
                    finish();

                } else {
                    Tools.makeToast(R.string.category_failed);
                }
            }
        });
        adapter = new MyAdapter();
        mListview.setAdapter(adapter);
        mListview.setOnTouchListener(new View.OnTouchListener() {
            float x;
            float y;
            float upx;
            float upy;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x = event.getX();
                    y = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    upx = event.getX();
                    upy = event.getY();
                    // pointToPosition returns -1 when a point lies on no row, which makes the
                    // check below give up on the gesture.
                    int position1 = ((ListView) view).pointToPosition((int) x, (int) y);
                    int position2 = ((ListView) view).pointToPosition((int) upx, (int) upy);
                    if (position1 < 0 || position2 < 0)
                        return false;

                    // 同一行内左滑标记为快歌，右滑标记为慢歌
                    if (position1 == position2 && Math.abs(x - upx) > 10) {
                        ((ListView) view).getChildAt(position1);
                        // The swipe must start and end on the same row and move more than 10px
                        // sideways; x - upx > 0 means the finger moved left, e.g. down at 200 and
                        // up at 150 gives 50, so the song becomes fast.
                        if (x - upx > 0) {
                            headsetSongList.get(position2).setType(FAST_TYPE);
                            songTypes[position2] = true;
                            adapter.notifyDataSetChanged();
                        } else {
                            headsetSongList.get(position2).setType(SLOW_TYPE);
                            songTypes[position2] = false;
                            adapter.notifyDataSetChanged();
                        }

                    }
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                }
                // Returning false lets the ListView still scroll and handle clicks for the same
                // events.
                return false;
            }
        });


    }

    private void initData() {
        mSongList = (ArrayList<String>) Tools.loadObject("head_set_songs");
        if (mSongList != null) {
            songTypes = new boolean[mSongList.size()];
        }
        fastSongList = (List<HeadsetSong>) Tools.loadObject(CATEGORY_LIST);
        Log.i("devlog", "fastSongList==" + fastSongList);
        // With no cache or an empty one, every song is built with type -1 and songTypes stays all
        // false.
        if (fastSongList == null) {
            if (mSongList != null) {

                for (int i = 0; i < mSongList.size(); i++) {
                    HeadsetSong song = new HeadsetSong();
                    song.setName(mSongList.get(i));
                    song.setType(-1);
                    headsetSongList.add(song);
                }
            }
        } else if (fastSongList != null && fastSongList.size() == 0) {
            if (mSongList != null) {
                for (int i = 0; i < mSongList.size(); i++) {
                    HeadsetSong song = new HeadsetSong();
                    song.setName(mSongList.get(i));
                    song.setType(-1);
                    headsetSongList.add(song);
                }
            }
        } else {
            if (mSongList != null) {
                for (int i = 0; i < mSongList.size(); i++) {
                    HeadsetSong song = new HeadsetSong();
                    song.setName(mSongList.get(i));
                    // Linear search by name: with names [A, B] and a cache holding only B as fast,
                    // A fails the comparison and gets -1, while B matches, gets type 1 and sets
                    // songTypes[1] to true.
                    for (int j = 0; j < fastSongList.size(); j++) {
                        if (mSongList.get(i).equals(fastSongList.get(j).getName())) {
                            song.setType(fastSongList.get(j).getType());
                            break;
                        } else {
                            song.setType(-1);
                        }
                    }
                    // Only fast songs raise their flag; slow songs stay false, the same as
                    // unclassified ones.
                    if (song.getType() == FAST_TYPE) {
                        songTypes[i] = true;
                    }
                    headsetSongList.add(song);
                }
            }
        }
    }

    /**
     *歌曲快慢自定义适配器
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return headsetSongList.size();
        }

        @Override
        public Object getItem(int position) {
            return headsetSongList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            HeadsetSong item = headsetSongList.get(position);
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(ManualCategoryActivity.this).inflate(
                        R.layout.layout_category_item, parent, false);
                holder.layout = (RelativeLayout) view.findViewById(R.id.layout_total);
                holder.songName = (TextView) view.findViewById(R.id.song_name_tv);
                holder.slowImage = (ImageView) view.findViewById(R.id.slow_style_image);
                holder.fastImage = (ImageView) view.findViewById(R.id.fast_style_image);
                holder.songType = (TextView) view.findViewById(R.id.song_type_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Every branch sets both images and the label, because a recycled row still shows the
            // visibility left by the song it displayed before.
            if (item.getType() == FAST_TYPE) {
                holder.slowImage.setVisibility(View.INVISIBLE);
                holder.fastImage.setVisibility(View.VISIBLE);
                holder.songType.setText("快");
                holder.songType.setVisibility(View.VISIBLE);
                holder.songType.setTextColor(getResources().getColor(R.color.oriange));
            } else if (item.getType() == SLOW_TYPE) {
                holder.fastImage.setVisibility(View.INVISIBLE);
                holder.slowImage.setVisibility(View.VISIBLE);
                holder.songType.setText("慢");
                holder.songType.setVisibility(View.VISIBLE);
                holder.songType.setTextColor(getResources().getColor(R.color.actionbar_backtext_color));
            } else {
                holder.fastImage.setVisibility(View.INVISIBLE);
                holder.slowImage.setVisibility(View.INVISIBLE);
                holder.songType.setVisibility(View.INVISIBLE);
            }
            // The name comes from mSongList at the same position, which matches because
            // headsetSongList was built in that order.
            holder.songName.setText(mSongList.get(position));
            return view;
        }

        /**
         * Holds a row's child views in the row's tag, so the findViewById lookups run only when a
         * row is first inflated.
         */
        public class ViewHolder {
            TextView songName;
            ImageView slowImage, fastImage;
            TextView songType;
            RelativeLayout layout;
        }
    }
}
