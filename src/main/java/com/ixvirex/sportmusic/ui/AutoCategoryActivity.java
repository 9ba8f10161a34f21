/*
 * Classifies each song cached from the headset as fast or slow from vote counts in the MusicInfo
 * cloud table, lets the user correct the result, and pushes it to the device. autoCategory submits
 * one queryInfo task per song to a thread pool. Each task writes its own slot of songTypes and
 * posts a message to mHandler. On the main thread, mHandler counts the results and, after the last
 * one, builds the shown list and an unchanged copy. Horizontal swipes on a row re-type it through
 * markFast or markSlow. The action-bar button uploads votes for the changed songs, sends songTypes
 * to the connected device and caches the rows.
 */
package com.ixvirex.sportmusic.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvirex.btlib.service.BtDevice;
import com.ixvirex.btlib.service.BtManagerService;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiObject;
import com.ixvirex.sdk.core.DroiQuery;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.bean.HeadsetSong;
import com.ixvirex.sportmusic.bean.MusicInfo;
import com.ixvirex.sportmusic.tools.Tools;
import com.ixvirex.sportmusic.view.MyActionBar;
import com.ixvirex.sportmusic.view.MyAlertDialog;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AutoCategoryActivity extends BaseActivity {
    private final String TAG = " AutoCategory";
    /**
     * What the lookup tasks post to mHandler: one message per song that got a type, or one per
     * failed lookup.
     */
    private static final int MSG_AUTO_CATEGORY = 1001;
    private static final int MSG_ERROR = 1002;
    /**
     * Number of songs whose type is known so far; reset to zero once it reaches the song count.
     */
    private int resultCount;
    private MyActionBar actionBar;
    private ListView listView;
    private AnimationDrawable anim;
    private ImageView frameImage;
    private LinearLayout frameBg;
    private MyAdapter adapter;
    private TextView progressTv;
    private TextView errorTrip;
    /**
     * Set on a failed query; from then on the save button only reports failure and closes the
     * screen.
     */
    private boolean isError;
    /**
     * Song names as the headset listed them; index i here matches index i in songTypes,
     * headsetSongList and originalSongList.
     */
    private ArrayList<String> songList = new ArrayList<String>();
    /**
     * Rows the adapter shows, whose type the user changes by swiping; empty until every lookup has
     * answered.
     */
    private ArrayList<HeadsetSong> headsetSongList = new ArrayList<HeadsetSong>();
    /**
     * Songs the user re-typed, each held at most once by name; the votes of these songs get
     * uploaded.
     */
    private ArrayList<HeadsetSong> modifySongList = new ArrayList<HeadsetSong>();
    /**
     * Separate copies of the automatic result, so swipes on headsetSongList do not change them.
     */
    private ArrayList<HeadsetSong> originalSongList = new ArrayList<HeadsetSong>();
    /**
     * One flag per song, true for fast and false for slow; this array is what gets sent to the
     * device.
     */
    private boolean[] songTypes;
    private BtDevice mDevice;
    /**
     * At most 20 lookups or uploads run at once; further tasks wait in the pool's queue.
     */
    private final ExecutorService threadPool = Executors.newFixedThreadPool(20);
    /**
     * Counts failed queries so that only the first one switches the screen to the error tip.
     */
    private int errorNum = 0;
    private boolean working = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_category);
        mDevice = BtManagerService.getConnectDevice(null);
        // Reads the song names stored under "head_set_songs"; the stored object must be an
        // ArrayList of String for this cast.
        songList = (ArrayList<String>) Tools.loadObject("head_set_songs");
        // Nothing is cached while the headset has never listed a song.
        if (songList == null) {
            songList = new ArrayList<String>();
        }
        initViews();
        // Starts the lookups at once, so the views they update through mHandler must already be
        // found.
        autoCategory();
    }

    private void initViews() {
        errorTrip = (TextView) findViewById(R.id.error_trip);
        progressTv = (TextView) findViewById(R.id.tv_progress);
        actionBar = (MyActionBar) findViewById(R.id.actionbar);
        actionBar.setOnRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While lookups are pending, songTypes is only partly filled, so saving is
                // refused.
                if (working) {
                    Tools.makeToast(R.string.category_auto_working);
                    return;
                }
                if (isError) {
                    Tools.makeToast(R.string.auto_category_failed);
                    AutoCategoryActivity.this.finish();
                    return;
                }
                // Removes each modified song that HeadsetSong.equals matches to an entry of
                // originalSongList, so votes are uploaded only for the songs that remain.
                for (int i = 0; i < originalSongList.size(); i++) {
                    for (int j = 0; j < modifySongList.size(); j++) {
                        if (modifySongList.get(j).equals(originalSongList.get(i))) {
                            Log.i(TAG, "delete==" + modifySongList.get(j).getName());
                            modifySongList.remove(j);
                        }
                    }
                }
                for (int i = 0; i < modifySongList.size(); i++) {
                    Log.i(TAG, "modifySongList==" + modifySongList.get(i).getName());
                }
                for (int i = 0; i < songTypes.length; i++) {
                    Log.i(TAG, "push to device==" + songTypes[i]);
                }
                // Everything is committed only when the device is connected. Otherwise nothing is
                // uploaded, sent or cached, and the screen stays open for another try.
                if (mDevice.getConnectState() == BtManagerService.CONNECT_STATE.CONNECTED) {
                    Tools.makeToast(R.string.category_auto_suc);
                    // Submits the vote uploads to the pool. They keep running after finish()
                    // because onDestroy calls shutdown(), which lets submitted tasks complete.
                    handleResultByUser();
                    mDevice.setMusicList(songTypes);
                    Tools.cacheObject(headsetSongList, "category_list");
                    AutoCategoryActivity.this.finish();
                } else {
                    Tools.makeToast(R.string.category_auto_failed);
                }
            }
        });
        frameImage = (ImageView) findViewById(R.id.frame_auto);
        frameBg = (LinearLayout) findViewById(R.id.frame_bg);
        listView = (ListView) findViewById(R.id.auto_listview);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // Detects a horizontal swipe within one row without consuming the event; returning false
        // leaves scrolling and clicks to the ListView.
        listView.setOnTouchListener(new View.OnTouchListener() {
            float x;
            float y;
            float upx;
            float upy;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Remembers where the finger went down so the release point can be compared with
                // it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x = event.getX();
                    y = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    upx = event.getX();
                    upy = event.getY();
                    // pointToPosition returns -1 for a point outside any row, and the check below
                    // rejects that.
                    int position1 = ((ListView) view).pointToPosition((int) x, (int) y);
                    int position2 = ((ListView) view).pointToPosition((int) upx, (int) upy);
                    if (position1 < 0 || position2 < 0) {
                        return false;
                    }
                    // A swipe counts only when it starts and ends on the same row and moves more
                    // than 10 pixels sideways. Example: down at x=300 and up at x=200 on row 2
                    // gives x - upx = 100, a leftward swipe, so row 2 becomes fast. Up at x=400
                    // gives -100, and row 2 becomes slow.
                    if (position1 == position2) {
                        if (Math.abs(x - upx) > 10.0f) {
                            ((ListView) view).getChildAt(position1);
                            if ((x - upx) > 0) {
                                markFast(position2);
                            } else {
                                markSlow(position2);
                            }
                        }
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                }
                return false;
            }
        });
    }

    /**
     * 处理用户手动设置的结果
     */
    private void handleResultByUser() {
        // Each change gets its own pool task, so the uploads reach the server in no fixed order.
        for (int i = 0; i < modifySongList.size(); i++) {
            final HeadsetSong item = modifySongList.get(i);
            handleResultThread(item);
        }
    }

    /**
     * Adds one vote for the song's chosen type. The first MusicInfo whose name contains the
     * cleaned song name has its count raised; when none matches, a new record with a count of 1 is
     * created. A failed query is only logged, and that vote is not recorded.
     */
    private void handleResultThread(final HeadsetSong item) {
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                {
                    // With CONTAINS, a stored name that merely includes this one, such as a longer
                    // title, also matches.
                    DroiCondition cond = DroiCondition.cond("name", "CONTAINS", Tools.cleanString(item.getName()));
                    DroiQuery query = DroiQuery.Builder.newBuilder().query(MusicInfo.class).where(cond).build();
                    DroiError error = new DroiError();
                    List<DroiObject> list = query.runQuery(error);
                    if (error.isOk()) {
                        if (list.size() == 0) {
                            saveNoExist(item);
                        } else {
                            saveHasExist(list, item);
                        }
                    } else {
                        Log.i(TAG, "handleResultByUser ERROR!!!");
                    }
                }
            }
        });
    }

    /**
     * Reads the first match's current count, raises it by one and saves it back synchronously on
     * the calling pool thread; the save result is only logged.
     */
    private void saveHasExist(List<DroiObject> list, HeadsetSong item) {
        Log.i(TAG, "saveHasExist item==" + item.toString());
        MusicInfo info = (MusicInfo) list.get(0);
        // Any type other than SLOW_TYPE counts as a fast vote.
        if (item.getType() == ManualCategoryActivity.SLOW_TYPE) {
            info.setSlowNum(info.getSlowNum() + 1L);
        } else {
            info.setFastNum(info.getFastNum() + 1L);
        }
        DroiError error = info.save();
        Log.i(TAG, "saveHasExist error==" + error.toString());
    }

    /**
     * Creates the record for a song the table does not hold yet, with one vote for its chosen type
     * and the other count left unset.
     */
    private void saveNoExist(HeadsetSong item) {
        Log.i(TAG, "saveNoExist item==" + item.toString());
        MusicInfo info = new MusicInfo();
        info.setName(Tools.cleanString(item.getName()));
        if (item.getType() == ManualCategoryActivity.SLOW_TYPE) {
            info.setSlowNum(1L);
        } else {
            info.setFastNum(1L);
        }
        DroiError error = info.save();
        Log.i(TAG, "saveNoExist error=" + error.toString());
    }

    /**
     * Marks a row slow after a rightward swipe, keeping songTypes, the visible row and
     * modifySongList in step; a row that is already slow is left alone. position2 is an adapter
     * position, which indexes headsetSongList because the adapter shows that list.
     */
    private void markSlow(int position2) {
        if (headsetSongList.get(position2).getType() == ManualCategoryActivity.SLOW_TYPE) {
            Log.i(TAG, "return left");
        } else {
            headsetSongList.get(position2).setType(ManualCategoryActivity.SLOW_TYPE);
            songTypes[position2] = false;
            adapter.notifyDataSetChanged();
            Log.i(TAG, "modifySongList.size()==" + modifySongList.size());
            // modifySongList holds each song once by name. An existing entry only gets its type
            // updated. The empty case and the not-found case both add the row's own object, which
            // is shared with headsetSongList.
            if (modifySongList.size() == 0) {
                Log.i(TAG, "left=0 add");
                modifySongList.add(headsetSongList.get(position2));
            } else {
                for (int i = 0; i < modifySongList.size(); i++) {
                    if (modifySongList.get(i).getName().equals(headsetSongList.get(position2).getName())) {
                        modifySongList.get(i).setType(ManualCategoryActivity.SLOW_TYPE);
                        Log.i(TAG, "left update SLOW_TYPE");
                        return;
                    }
                }
                Log.i(TAG, "left add");
                modifySongList.add(headsetSongList.get(position2));
            }
        }
    }

    /**
     * Same as markSlow, but for fast (type 1, flag true).
     */
    private void markFast(int position2) {
        if (headsetSongList.get(position2).getType() == ManualCategoryActivity.FAST_TYPE) {
            Log.i(TAG, "return right");
        } else {
            // Mirrors markSlow step for step, so a change to how one records modifications needs
            // the same change in the other.
            headsetSongList.get(position2).setType(ManualCategoryActivity.FAST_TYPE);
            songTypes[position2] = true;
            adapter.notifyDataSetChanged();
            Log.i(TAG, "modifySongList.size()==" + modifySongList.size());
            if (modifySongList.size() == 0) {
                Log.i(TAG, "right =0 add");
                modifySongList.add(headsetSongList.get(position2));
            } else {
                for (int i = 0; i < modifySongList.size(); i++) {
                    if (modifySongList.get(i).getName().equals(headsetSongList.get(position2).getName())) {
                        modifySongList.get(i).setType(ManualCategoryActivity.FAST_TYPE);
                        Log.i(TAG, "right update");
                        return;
                    }
                }
                Log.i(TAG, "right add");
                modifySongList.add(headsetSongList.get(position2));
            }
        }
    }


    /**
     * anim is assigned only here, so stopAnimation needs this method to have run first.
     */
    private void startAnimation() {
        frameImage.setBackgroundResource(R.drawable.auto_category_anim);
        frameBg.setVisibility(View.VISIBLE);
        anim = (AnimationDrawable) frameImage.getBackground();
        anim.start();
    }

    private void stopAnimation() {
        if (anim.isRunning()) {
            anim.stop();
        }
        frameBg.setVisibility(View.INVISIBLE);
    }

    /**
     * Sizes songTypes to the song count, shows progress 0/N and submits one queryInfo task per
     * index. The tasks finish in any order and report back through mHandler. With no songs,
     * nothing is submitted, working stays false and the lists stay empty.
     */
    private void autoCategory() {
        Log.i(TAG, "autoCategory");
        startAnimation();
        progressTv.setText(getString(R.string.category_auto_start) + "" + resultCount + "/" + songList.size());
        Log.i(TAG, "songInfoList.size()==" + songList.size());
        songTypes = new boolean[songList.size()];
        // working stays true from here until the last result or a failure, which blocks save and
        // changes back into a confirmation.
        working = songTypes.length > 0;
        for (int i = 0; i < songList.size(); i++) {
            queryInfo(i);
        }
    }

    /**
     * Looks up song i in MusicInfo and decides its type from the stored votes. Every outcome posts
     * exactly one message, MSG_AUTO_CATEGORY or MSG_ERROR. Each task writes only songTypes[i], so
     * no two tasks write the same slot.
     */
    private void queryInfo(final int i) {
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "threadId==" + Thread.currentThread().getId());
                {
                    DroiCondition cond = DroiCondition.cond("name", "CONTAINS", Tools.cleanString(songList.get(i)));
                    DroiQuery query = DroiQuery.Builder.newBuilder().query(MusicInfo.class).where(cond).build();
                    DroiError error = new DroiError();
                    List<DroiObject> list = query.runQuery(error);
                    if (error.isOk()) {
                        if (list.size() != 0) {
                            final MusicInfo info = (MusicInfo) list.get(0);
                            Log.i(TAG, "info fast==" + info.getFastNum());
                            Log.i(TAG, "info slow==" + info.getSlowNum());
                            // More fast votes than slow means fast, and fewer means slow. Example:
                            // fast 3 and slow 1 give true; fast 2 and slow 5 give false.
                            if (info.getFastNum() > info.getSlowNum()) {
                                songTypes[i] = true;
                            } else if (info.getFastNum() == info.getSlowNum()) {
                                Random random = new Random();
                                random.setSeed(Tools.StringToAscii(info.getName()));
                                songTypes[i] = random.nextBoolean();
                            } else {
                                songTypes[i] = false;
                            }
                            mHandler.sendEmptyMessage(MSG_AUTO_CATEGORY);
                        } else {

                            // An unknown song gets a pick from a Random seeded by its uncleaned
                            // name. It is saved right away with one vote for that pick, so later
                            // lookups find it.
                            MusicInfo info = new MusicInfo();
                            Random random = new Random();
                            String songName = songList.get(i);
                            Log.i(TAG, "songName=" + songName);
                            info.setName(Tools.cleanString(songName));
                            Long asc = Tools.StringToAscii(songName);
                            Log.i(TAG, "asc==" + asc);
                            random.setSeed(asc);
                            Boolean result = random.nextBoolean();
                            songTypes[i] = result;
                            if (result) {
                                info.setFastNum(1L);
                            } else {
                                info.setSlowNum(1L);
                            }
                            // The save runs synchronously on this pool thread; a failed save is
                            // only logged, and the song still counts as done.
                            error = info.save();
                            Log.i(TAG, "save droierror=" + error.toString());
                            mHandler.sendEmptyMessage(MSG_AUTO_CATEGORY);
                        }
                    } else {
                        Log.i(TAG, "error");
                        // A failed query posts MSG_ERROR instead of a result, so resultCount can
                        // no longer reach the song count and the lists are never built.
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }

                }
            }
        });
    }

    /**
     * Built on the main thread with the no-argument constructor, so messages run on that thread's
     * looper; this is how the pool tasks reach the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AUTO_CATEGORY:
                    resultCount ++;
                    progressTv.setText(getString(R.string.category_auto_start) + "" + resultCount + "/" + songList.size());
                    Log.i(TAG, "resultcount==" + resultCount);
                    // After the last answer, the per-song flags become rows. Example: with 3 songs
                    // the label moves through 1/3, 2/3 and 3/3. At 3, each list gets three items:
                    // one shown and one kept as the unchanged copy.
                    if (resultCount == songTypes.length) {
                        resultCount = 0;
                        working = false;
                        for (int i = 0; i < songTypes.length; i++) {
                            Log.i(TAG, "over==" + songTypes[i]);
                            HeadsetSong song = new HeadsetSong();
                            song.setName(songList.get(i));
                            if (songTypes[i]) {
                                song.setType(ManualCategoryActivity.FAST_TYPE);
                            } else {
                                song.setType(ManualCategoryActivity.SLOW_TYPE);
                            }
                            headsetSongList.add(song);
                            // A second object is built instead of reusing song, so later swipes
                            // that change song's type leave the copy as it was.
                            HeadsetSong temp = new HeadsetSong();
                            temp.setName(songList.get(i));
                            if (songTypes[i]) {
                                temp.setType(ManualCategoryActivity.FAST_TYPE);
                            } else {
                                temp.setType(ManualCategoryActivity.SLOW_TYPE);
                            }
                            originalSongList.add(temp);
                        }
                        adapter.notifyDataSetChanged();
                        stopAnimation();
                    }
                    break;
                case MSG_ERROR:
                    errorNum++;
                    isError = true;
                    working = false;
                    // Only the first error switches to the tip view; later errors just keep the
                    // flags set.
                    if (errorNum > 1) {
                        return;
                    }
                    listView.setVisibility(View.INVISIBLE);
                    errorTrip.setVisibility(View.VISIBLE);
                    stopAnimation();
                    break;
            }
        }
    };

    /**
     * Shows headsetSongList, which stays empty until all lookups have answered.
     */
    private class MyAdapter extends BaseAdapter {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            final HeadsetSong item = headsetSongList.get(position);
            ViewHolder holder = null;
            // Rows are recycled. A new row is inflated only when none is offered, and its child
            // views are kept in a ViewHolder tag so they need not be found again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AutoCategoryActivity.this).inflate(R.layout.layout_category_item, parent, false);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_total);
                holder.songName = (TextView) convertView.findViewById(R.id.song_name_tv);
                holder.slowImage = (ImageView) convertView.findViewById(R.id.slow_style_image);
                holder.fastImage = (ImageView) convertView.findViewById(R.id.fast_style_image);
                holder.songType = (TextView) convertView.findViewById(R.id.song_type_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Fast and slow rows show their icon and a colored label; any other type hides both
            // icons and the label.
            if (item.getType() == ManualCategoryActivity.FAST_TYPE) {
                holder.slowImage.setVisibility(View.INVISIBLE);
                holder.fastImage.setVisibility(View.VISIBLE);
                holder.songType.setText("快");
                holder.songType.setVisibility(View.VISIBLE);
                holder.songType.setTextColor(getResources().getColor(R.color.oriange));
            } else if (item.getType() == ManualCategoryActivity.SLOW_TYPE) {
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
            holder.songName.setText(item.getName());

            return convertView;
        }

        public class ViewHolder {
            RelativeLayout layout;
            TextView songName;
            TextView songType;
            ImageView slowImage;
            ImageView fastImage;
        }
    }

    @Override
    public void onBackPressed() {
        // While lookups are pending, back asks for confirmation instead of leaving.
        if(working){
           showWorkingDialog();
        }else{
            super.onBackPressed();
        }
    }
    private void showWorkingDialog(){
        MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.setTitle(R.string.dialog_title);
        dialog.setMessage(R.string.category_auto_working_trip);
        dialog.setLeftButton(R.string.lib_droi_account_dialog_cancel, null);
        dialog.setRightButton(R.string.lib_droi_account_dialog_ok, new MyAlertDialog.OnClickListener() {
            @Override
            public void onClick(int witch) {
                // shutdownNow drops queued lookups and interrupts running ones before the screen
                // closes.
                threadPool.shutdownNow();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown() accepts no new tasks but still runs those already submitted, such as vote
        // uploads queued just before finish().
        threadPool.shutdown();
    }
}
