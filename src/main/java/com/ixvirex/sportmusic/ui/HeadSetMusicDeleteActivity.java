/*
 * Lets the user pick songs from the cached headset song list and delete them from the headset. The
 * list is loaded from the Tools object cache under "head_set_songs". Tapping a row's icon toggles
 * that song name in deleteList. The action bar's right title turns the selection into a boolean
 * mask aligned with the list and passes it to the connected device. On success the selected names
 * are removed locally, the cache is rewritten, and the Tools flag is set so
 * HeadsetMusicMangerActivity requests a fresh list from the headset when it is next created.
 */
package com.ixvirex.sportmusic.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvirex.btlib.service.BtDevice;
import com.ixvirex.btlib.service.BtManagerService;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.tools.Tools;
import com.ixvirex.sportmusic.view.MyActionBar;

import java.util.ArrayList;

public class HeadSetMusicDeleteActivity extends BaseActivity  {
    /**
     * Song names in headset order; index i of this list matches deleteMask[i]. initView replaces
     * it with the cached object, which is null when nothing is cached, and then no adapter is set.
     */
    private ArrayList<String> songInfoList = new ArrayList<String>();
    /**
     * Selected song names. Matching uses equals, so if the list holds duplicate names, every copy
     * is marked and removed.
     */
    private ArrayList<String> deleteList = new ArrayList<String>();
    private BtDevice mDevice;
    private final static String HEAD_SET_SONGS = "head_set_songs";
    private MusicAdapter adapter;
    private boolean isForce = false;
    private ProgressDialog mDeleteMusicDialog;
    private boolean[] deleteMask;
    private MyActionBar actionBar;
    private ListView mListview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headset_music_delete);
        initView();
    }

    private void initView() {
        mDevice = BtManagerService.getConnectDevice(null);
        mListview = (ListView) findViewById(R.id.headset_song_list);
        actionBar = (MyActionBar) findViewById(R.id.actionbar);
        actionBar.setOnRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(deleteList.size() == 0){
                    Tools.makeToast(R.string.delete_no_checked);
                }else{
                    // The dialog is indeterminate and not cancelable (the last argument is false),
                    // so only the success or fail callback dismisses it.
                    mDeleteMusicDialog  = ProgressDialog.show(HeadSetMusicDeleteActivity.this, getString(R.string.delete_music_loading), getString(R.string.wait_time), true, false);
                    // Marks each list index whose name is selected, e.g. songs [A, B, C] with
                    // selection [C, A] give [true, false, true]; the nested loop compares every
                    // song with every selection.
                    deleteMask = new boolean[songInfoList.size()];
                    for(int i = 0; i<songInfoList.size() ; i++){
                    	for(int j=0;j<deleteList.size();j++){
                    		if(deleteList.get(j).equals(songInfoList.get(i))){
                    			deleteMask[i] = true;
                    		}
                    	}
                    }
                    mDevice.deleteMusicList(deleteMask,new BtManagerService.DeleteMusicListCallback() {
                        @Override
                        public void success() {
                            // removeAll drops every entry equal to a selected name, which mirrors
                            // the indices set in the mask.
                            songInfoList.removeAll(deleteList);
                            Tools.cacheObject(songInfoList, HEAD_SET_SONGS);
                            adapter.notifyDataSetChanged();
                            deleteList.clear();
                            Tools.makeToast(getString(R.string.music_delete_success));
                            // Setting this flag makes the manager screen re-read the song list
                            // from the headset instead of the cache.
                            Tools.setIsObtainMusicList(true);
                            mDeleteMusicDialog.dismiss();
                        }

                        @Override
                        public void fail() {
                        	Tools.makeToast(R.string.delete_headset_music_error);
                        	mDeleteMusicDialog.dismiss();
                        }
                    });
                }
            }
        });
        songInfoList = (ArrayList<String>) Tools.loadObject(HEAD_SET_SONGS);
        if(songInfoList !=null){
        	adapter = new MusicAdapter();
            mListview.setAdapter(adapter);
        }
        
    }
    /**
     * Reads songInfoList and deleteList directly, so the notifyDataSetChanged call after a
     * successful delete redraws the rows from the updated list.
     */
    class MusicAdapter extends BaseAdapter{

        @Override
        public int getCount() {
        	Log.i("tracer","songNumber="+songInfoList.size());
            return songInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return songInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if(convertView == null){
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(HeadSetMusicDeleteActivity.this).inflate(R.layout.layout_headset_mic_item, parent, false);
                    holder.checkBox = (ImageView) convertView.findViewById(R.id.headset_item_radio);
                    holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                    convertView.setTag(holder);
                }else{
                    holder = (ViewHolder) convertView.getTag();
                }
                // Views are recycled, so the icon is reset on every bind from the current
                // selection rather than kept from a previous row.
                if(deleteList.contains(songInfoList.get(position))){
                    holder.checkBox.setImageResource(R.drawable.list_delete_pressed);
                }else{
                    holder.checkBox.setImageResource(R.drawable.list_delete);
                }
                // The row label is 1-based, e.g. position 0 shows "1." followed by the song name.
                holder.tvName.setText((position+1)+"."+songInfoList.get(position));
                // A new listener on each bind captures this row's position and holder, so a
                // recycled view toggles the song it currently shows.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        
                        if(deleteList.contains(songInfoList.get(position))){
                            holder.checkBox.setImageResource(R.drawable.list_delete);
                            deleteList.remove(songInfoList.get(position));
                        }else{
                            holder.checkBox.setImageResource(R.drawable.list_delete_pressed);
                            deleteList.add(songInfoList.get(position));
                        }
                    }
                });
            

            return convertView;
        }
        class ViewHolder{
            TextView tvName;
            ImageView checkBox;
        }
    }
}
