/*
 * Fills one list with an album's songs. On a tap, it hands the whole list and the tapped position
 * to the mini player in MusicFragment. onCreate picks the source: with an album_type keyword it
 * searches the catalogue on a worker thread and posts the songs back to the main thread; otherwise
 * the title chooses between the collected songs from the database and the local songs. isOnline
 * records which of the two lists backs the adapter. The lists are the same objects the adapter
 * shows, so a position indexes both.
 */
package com.ixvirex.sportmusic.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvirex.sportmusic.LoadedSong;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.adapter.SearchSummaryAdapter;
import com.ixvirex.sportmusic.tools.Constants;
import com.ixvirex.sportmusic.tools.DbHelper;
import com.ixvirex.sportmusic.tools.Tools;
import com.ixvirex.sportmusic.view.MyActionBar;
import com.selvanix.sdk.XiamiSDK;
import com.selvanix.sdk.entities.OnlineSong;
import com.selvanix.sdk.entities.SearchSummaryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs of one hub tile. With the extra album_type it is an online album: the songs the
 * catalogue finds for that keyword. Without it the title tells the local album: the local music
 * list or the collected songs. Tapping a song plays the album in the mini player.
 */
public class AlbumActivity extends BaseActivity {

	private MyActionBar actionBar;
	private ListView songListView;
	private SearchSummaryAdapter adapter;
	private Handler handler;
	private boolean isOnline;
	private List<OnlineSong> onlineSongs = new ArrayList<OnlineSong>();
	private List<LoadedSong> loadedSongs = new ArrayList<LoadedSong>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		handler = new Handler(getMainLooper());
		String title = getIntent().getStringExtra("title");
		String keyword = getIntent().getStringExtra(Constants.ALBUM_TYPE);
		actionBar = (MyActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(title);
		songListView = (ListView) findViewById(R.id.album_list);
		adapter = new SearchSummaryAdapter(getLayoutInflater());
		songListView.setAdapter(adapter);
		songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The mini player exists only once the music tab has built its view. Until then,
				// taps do nothing.
				if (MusicFragment.controlView == null) {
					return;
				}
				// The player learns the list kind before it gets the list and the start position,
				// so next and previous move within this album.
				MusicFragment.controlView.isOnline(isOnline);
				if (isOnline) {
					MusicFragment.controlView.setOnlineSongList(onlineSongs);
					MusicFragment.controlView.startPlayOnLineSong(onlineSongs.get(position), position);
				} else {
					MusicFragment.controlView.setLoadedSongList(loadedSongs);
					MusicFragment.controlView.startPlayLoadedSong(loadedSongs.get(position), position);
				}
			}
		});

		if (keyword != null) {
			isOnline = true;
			loadOnlineAlbum(keyword);
		} else if (getString(R.string.collect_music).equals(title)) {
			showLoadedSongs(DbHelper.getInstance().getCollectSongs());
		} else {
			showLoadedSongs(getLocalSongs());
		}
	}

	/** The local songs the music tab found, or its cached list when the tab has not run. */
	@SuppressWarnings("unchecked")
	private List<LoadedSong> getLocalSongs() {
		// The music tab's in-memory list comes first. A null or empty one falls back to the cached
		// list, and a missing cache falls back to an empty list.
		if (MusicLocalFragment.localSongList != null && MusicLocalFragment.localSongList.size() > 0) {
			return MusicLocalFragment.localSongList;
		}
		List<LoadedSong> cached = (List<LoadedSong>) Tools.loadObject(MusicLocalFragment.LOCAL_MUSIC);
		return cached == null ? new ArrayList<LoadedSong>() : cached;
	}

	private void showLoadedSongs(List<LoadedSong> songs) {
		// Copying keeps positions stable if the source list, such as the tab's shared list,
		// changes later.
		loadedSongs = new ArrayList<LoadedSong>(songs);
		adapter.swapData(loadedSongs);
	}

	private void loadOnlineAlbum(final String keyword) {
		final XiamiSDK xiamiSDK = new XiamiSDK(this, "YOUR_XIAMI_APP_KEY", "YOUR_XIAMI_APP_SECRET");
		// The search blocks, so it runs off the main thread. The result comes back through the
		// main-looper handler because the adapter, and the fields it shares with the click
		// listener, belong to the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final SearchSummaryResult result = xiamiSDK.searchSummarySync(keyword, 30);
				handler.post(new Runnable() {

					@Override
					public void run() {
						// A null result keeps the current list and shows an error toast.
						if (result == null) {
							Tools.makeToast(R.string.error_response);
						} else {
							onlineSongs = result.getSongs();
							adapter.swapData(onlineSongs);
						}
					}
				});
			}
		}).start();
	}
}
