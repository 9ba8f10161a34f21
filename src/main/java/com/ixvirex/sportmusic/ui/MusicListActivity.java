/*
 * Lists the songs of the player's current loaded or online queue, chosen by the type extra, and
 * plays a tapped row through MusicFragment.controlView. The lists are taken from controlView when
 * the screen is created. EventBus registration lets song-change and delete events redraw the list,
 * and onDestroy undoes the registration. A row is drawn in orange when its song matches the song
 * that Tools reports as playing.
 */
package com.ixvirex.sportmusic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvirex.sportmusic.LoadedSong;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.app.WatchApplication;
import com.ixvirex.sportmusic.bean.EventBean;
import com.ixvirex.sportmusic.tools.Constants;
import com.ixvirex.sportmusic.tools.Tools;
import com.selvanix.sdk.entities.OnlineSong;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MusicListActivity extends BaseActivity {
    private ListView listView;
    private MusicListAdapter adapter;
    // 1100: loaded songs, 9: online songs
    private int type;
    private List<LoadedSong> loadedSongList = new ArrayList<LoadedSong>();
    private List<OnlineSong> onlineSongList = new ArrayList<OnlineSong>();
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);
        listView = (ListView) findViewById(R.id.music_list);
        // The subscriber stays registered until onDestroy, so events reach this screen for its
        // whole lifetime.
        EventBus.getDefault().register(this);
        
        // Must run before the adapter is set, because getCount reads the type and the lists that
        // this call fills.
        getDataFromParent();
        adapter = new MusicListAdapter();
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Before the tapped song starts, the controller gets the whole list and the online
                // flag, and AUTO_CHANGE_SONG is cleared. The position passed along is the row's
                // index in that same list.
                if (type == Constants.TYPE_LOADED) {
                    MusicFragment.controlView.isOnline(false);
                    Constants.AUTO_CHANGE_SONG = false;
                    MusicFragment.controlView.setLoadedSongList(loadedSongList);
                    MusicFragment.controlView.startPlayLoadedSong(loadedSongList.get(position), position);
                } else if (type == Constants.TYPE_ONLINE) {
                	MusicFragment.controlView.setOnlineSongList(onlineSongList);
                	MusicFragment.controlView.isOnline(true);
                	Constants.AUTO_CHANGE_SONG = false;
                	MusicFragment.controlView.startPlayOnLineSong(onlineSongList.get(position), position);
                }
            }
        });
    }
    
    @Subscribe
    public void onEventMainThread(EventBean bean) {
        switch (bean.getMsg()) {
        case Constants.MSG_SONG_CHANGE:
        	currentIndex = bean.getPosition();
        	adapter.notifyDataSetChanged();
        	break;
        case Constants.MSG_DELETE_LOCAL_MUSIC:
        	loadedSongList.remove(bean.getSong());
        	adapter.notifyDataSetChanged();
        	break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WatchApplication.showMusicNotify(4);
        if (null != MusicFragment.controlView) {
            MusicFragment.controlView.setBackType(4);
        }
    }
    
    private void getDataFromParent() {
        Intent intent = getIntent();
        // A missing type extra gives -1, which falls through to the error toast and leaves both
        // lists empty, so the list shows no rows.
        type = intent.getIntExtra("type", -1);
        currentIndex = intent.getIntExtra("position", 0);
        if (type == Constants.TYPE_LOADED) {
            loadedSongList = MusicFragment.controlView.getLoadedSongs();
        } else if (type == Constants.TYPE_ONLINE) {
            onlineSongList = MusicFragment.controlView.getOnlineSongList();
        } else {
            Tools.makeToast("音乐列表：获取type出错");
        }
    }
    
    class MusicListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (type == Constants.TYPE_LOADED) {
                return ((null == loadedSongList) ? 0 : loadedSongList.size());
            } else if (type == Constants.TYPE_ONLINE) {
                return ((null == onlineSongList) ? 0 : onlineSongList.size());
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Any type other than TYPE_LOADED reads the online list.
            return (type == Constants.TYPE_LOADED) ? loadedSongList.get(position) : onlineSongList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; the holder stored as the
            // tag saves the findViewById lookups when a row is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MusicListActivity.this).inflate(R.layout.layout_loadedsong_item, parent, false);
                holder.tvArtistName = (TextView) convertView.findViewById(R.id.artist_name);
                holder.tvSongName = (TextView) convertView.findViewById(R.id.song_name);
                holder.btnSetting = (LinearLayout) convertView.findViewById(R.id.setting);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Colors are set in both branches on every call, because a recycled row keeps the
            // color of the song it showed before. Loaded songs match the playing song by name
            // only, online songs by name and artist, and the settings button is hidden in both
            // cases.
            if (type == Constants.TYPE_LOADED) {
                LoadedSong item = loadedSongList.get(position);
                if (item.getSongName().equals(Tools.getPlayingSongName())) {
                    holder.tvSongName.setTextColor(getResources().getColor(R.color.oriange));
                    holder.tvArtistName.setTextColor(getResources().getColor(R.color.oriange));
                } else {
                    holder.tvSongName.setTextColor(getResources().getColor(R.color.main_text_color));
                    holder.tvArtistName.setTextColor(getResources().getColor(R.color.main_text_color));
                }
                holder.tvSongName.setText(item.getSongName());
                holder.tvArtistName.setText(item.getArtistName());
                holder.btnSetting.setVisibility(View.INVISIBLE);
            } else {
                OnlineSong item = onlineSongList.get(position);
                if (item.getSongName().equals(Tools.getPlayingSongName()) && item.getArtistName().equals(Tools.getPlayingSongArtistName())) {
                    holder.tvSongName.setTextColor(getResources().getColor(R.color.oriange));
                    holder.tvArtistName.setTextColor(getResources().getColor(R.color.oriange));
                } else {
                    holder.tvSongName.setTextColor(getResources().getColor(R.color.main_text_color));
                    holder.tvArtistName.setTextColor(getResources().getColor(R.color.main_text_color));
                }
                holder.tvSongName.setText(item.getSongName());
                holder.tvArtistName.setText(item.getArtistName());
                holder.btnSetting.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
        class ViewHolder {
            TextView tvSongName;
            TextView tvArtistName;
            LinearLayout btnSetting;
        }
    }

}
