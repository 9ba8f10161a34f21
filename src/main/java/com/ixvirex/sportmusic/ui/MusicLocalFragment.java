/*
 * Shows the MP3 files on the device's storage volumes as a pull-to-refresh list and hands the
 * chosen list to MusicFragment.controlView for playback. On creation it loads a cached list, and
 * it rescans on a background thread when that cache is empty or on pull-down. The scan walks each
 * volume recursively, sorts by the pinyin of song names and passes the result to the main thread
 * through mHandler, which replaces the static localSongList and posts SCAN_LOCAL_OVER. EventBus
 * messages add, repaint or delete songs, and the list is written back to the cache on every pause.
 */
package com.ixvirex.sportmusic.ui;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvirex.btlib.service.BtManagerService;
import com.ixvirex.sportmusic.LoadedSong;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.app.WatchApplication;
import com.ixvirex.sportmusic.bean.EventBean;
import com.ixvirex.sportmusic.tools.Constants;
import com.ixvirex.sportmusic.tools.DbHelper;
import com.ixvirex.sportmusic.tools.Tools;
import com.ixvirex.sportmusic.view.BottomDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MusicLocalFragment extends Fragment {
	private PullToRefreshListView mListview;
	private LocalSongAdapter adapter;
	/**
	 * Replaced wholesale by the cache load and by each scan result, but changed in place by added
	 * and deleted songs; the adapter keeps this same object, so in-place changes appear on its
	 * next refresh.
	 */
	public static ArrayList<LoadedSong> localSongList = new ArrayList<LoadedSong>();
	
	private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
	private static final BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();
	private static Bitmap mCachedBit = null;
	private ProgressDialog proScanDialog;
	/**
	 * Key under which Tools caches and reloads localSongList.
	 */
	public static final String LOCAL_MUSIC = "local_music_cache";
	/**
	 * The event switch in onEventMainThread matches the literal 4001, so an EventBean with this
	 * message value adds its song to the list.
	 */
	public static final int MSG_UPDATE_DATA = 4001;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_music_local,container,false);
		
		mListview = (PullToRefreshListView) view.findViewById(R.id.local_listview);
		adapter = new LocalSongAdapter();
		mListview.setAdapter(adapter);
		
		// Anything not cached yet ends up as null or an empty list, which triggers a full scan
		// instead.
		localSongList = (ArrayList<LoadedSong>) Tools.loadObject(LOCAL_MUSIC);
		
		if(localSongList == null || localSongList.size() == 0){
			getLocalSongFile();
		}else{
			adapter.refresh(localSongList);
			// SCAN_LOCAL_OVER goes out whether the list came from the cache or from a scan, so
			// listeners learn of completion either way.
			EventBus.getDefault().post(new EventBean(Constants.SCAN_LOCAL_OVER));
		}
		
		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getLocalSongFile();
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
			}
			
		});
		
		// Paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MusicFragment.controlView.isOnline(false);
				MusicFragment.controlView.setLoadedSongList(localSongList);
				// The click position is one past the song's index in localSongList, so tapping the
				// first song row (position 1) plays index 0.
				MusicFragment.controlView.startPlayLoadedSong(localSongList.get(position-1), position -1);
				// Repaints the rows so the adapter can recolor the song now playing.
				EventBus.getDefault().post(new EventBean(Constants.MSG_UPDATE_LISTVIEW));
			}
		});
		
		return view;
	}

	@Subscribe
	public void onEventMainThread(EventBean eventBean){
		switch (eventBean.getMsg()) {
		case 4001:
			// The new song is appended and then the whole list is re-sorted, so it lands in pinyin
			// order rather than at the end.
			localSongList.add(eventBean.getSong());
			PinyinComparator comparator = new PinyinComparator();
			Collections.sort(localSongList, comparator);
			adapter.refresh(localSongList);
			break;
		case Constants.MSG_UPDATE_LISTVIEW:
			adapter.refresh(localSongList);
			break;
		case Constants.MSG_SONG_CHANGE:
			adapter.refresh(localSongList);
			break;
		case Constants.MSG_DELETE_LOCAL_MUSIC:
			deleteSong(eventBean.getSong(),eventBean.getPosition());
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Orders songs by Tools.getPingYin of their names; String.compareTo then compares UTF-16 code
	 * units, so uppercase letters sort before lowercase ones.
	 */
	class PinyinComparator implements Comparator<Object> {   
		@Override  
		public int compare(Object o1, Object o2) {   
			LoadedSong c1 = (LoadedSong) o1;
			LoadedSong c2 = (LoadedSong) o2;   
			String str1 = Tools.getPingYin(c1.getSongName());
			String str2 = Tools.getPingYin(c2.getSongName());

			return str1.compareTo(str2);
		}   
	}   
	
	@Override
	public void onPause() {
		super.onPause();
		// Saving on each pause lets the next onCreateView skip the rescan.
		Tools.cacheObject(localSongList,LOCAL_MUSIC);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Deletes the file, drops every entry with the same song and artist name, passes the shorter
	 * list to the player, and restarts playback at the same index when the deleted song was
	 * playing.
	 */
	private void deleteSong(LoadedSong song,int position){
		Tools.deleteLocalSongFile(song);
		
		// Iterating backwards keeps removals from shifting entries not yet visited, so duplicates
		// side by side are all removed.
		for(int i=localSongList.size()-1;i>=0;i--){
			if(song.getSongName().equals(localSongList.get(i).getSongName())
					&& song.getArtistName().equals(localSongList.get(i).getArtistName())){
				localSongList.remove(i);
			}
		}
		
		MusicFragment.controlView.setLoadedSongList(localSongList);
		
		
		try {
			// A current song that is not a LoadedSong throws ClassCastException here, which is
			// caught, and the finally block still repaints the list.
			LoadedSong currentSong = (LoadedSong)WatchApplication.getMusicPlayer().getCurrentSong();
			if(currentSong != null && currentSong.getSongName().equals(song.getSongName())
					&& !localSongList.isEmpty()){
				// After the removal, the song that followed the deleted one is at this position,
				// so it plays next; past the end of the list the first song plays.
				position = position % localSongList.size();
				// Example: deleting the last of five songs (position 4) leaves four, and 4 % 4 = 0
				// plays the first.
				MusicFragment.controlView.startPlayLoadedSong(localSongList.get(position), position);
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}finally{
			adapter.refresh(localSongList);
		}
	}
	
	
    /**
     * A directory is skipped when it is hidden, has more than nine digits in its name or ends with
     * "cache"; listFiles is called only for the filter's side effects, because the filter recurses
     * into subdirectories and appends matching songs to fileList.
     */
    private void scanMusicFile(File file, final ArrayList<LoadedSong> fileList){
    	final String name = file.getName();
    	
    	if(!file.isHidden() && countDigits(name) <= 9 && !name.endsWith("cache")){
	    	
	    	file.listFiles(new FileFilter() {//在目录下匹配.mp3文件

			@Override
			public boolean accept(File pathname) {
				
				boolean isMp3 = true;
				String patn=pathname.getName();
				
				if(!pathname.isHidden()){

					if(!pathname.isFile()){
						if(pathname.isDirectory()){
							// Depth-first recursion into the subdirectory, filling the same
							// fileList.
							scanMusicFile(pathname,fileList);
						}
						isMp3 = false;
		    		}else if(!patn.endsWith(".mp3")){
		    			isMp3 = false;
		    		}else{
		    			
		    			LoadedSong song = new LoadedSong();
						// replace removes every ".mp3" in the name, not just the suffix; "run.mp3"
						// becomes "run".
						song.setSongName(pathname.getName().replace(".mp3", ""));
						song.setListenFile(pathname.getAbsolutePath());
						
						// The digit count includes the "3" of ".mp3", so "track12345678.mp3"
						// counts 9 and is skipped; at most seven digits may appear before the
						// extension.
						if(countDigits(pathname.getName()) < 9
								&& !DbHelper.getInstance().isMusicPower(song)){

							String artist = getMusicArtist(pathname.getAbsolutePath());
							
							// MediaStore reports "<unknown>" for untagged files and this method
							// returns an empty string when it finds no row; both become the
							// localized unknown label.
							if(artist.equals("<unknown>") || TextUtils.isEmpty(artist)){
								artist = WatchApplication.getInstance().getString(R.string.unknown);
							}
							
							song.setArtistName(artist);
							fileList.add(song);
						}
		    		}
				}else{
					isMp3 = false;
				}
				
				return isMp3;
			}
		});
    	}
    }
	
	
	//统计字符串中的数字个数
	private int countDigits(String songName){
		// Character.isDigit counts any Unicode decimal digit, full-width ones included, not only
		// 0–9.
		int count = 0;
		for(int i=0; i<songName.length(); i++){
			char b = songName.charAt(i);
			if(Character.isDigit(b)){
				count++;
			}
		}
		return count;
	}
	
	
	/** The support library here has no Fragment.getContext: the activity is the list's context. */
	public Context getContext() {
		return getActivity();
	}
	
	//通过反射获取所有存储卷的路径
	private String[] getSdCardPath() {
	        // getVolumePaths is reached through reflection; any failure leaves paths null, and
	        // getLocalSongFile then scans nothing and delivers an empty list.
	        StorageManager mStorageManager = (StorageManager) WatchApplication.getInstance().getSystemService("storage");
	        String[] paths = null;
	        try {
	            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumePaths");
	            paths = (String[]) getVolumeList.invoke(mStorageManager);
	        } catch (IllegalAccessException e) {
	            e.printStackTrace();
	        } catch (InvocationTargetException e) {
	            e.printStackTrace();
	        } catch (NoSuchMethodException e) {
	            e.printStackTrace();
	        } catch (Throwable e) {
	        }
	        return paths;
    	}
	
	
	private void getLocalSongFile(){
		
		final ArrayList<LoadedSong> fileList = new ArrayList<LoadedSong>(); 
		
		// Each call builds its own fileList, so two overlapping scans never share a list;
		// whichever finishes last replaces localSongList.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String[] sdCardPath = getSdCardPath();
				if (sdCardPath != null) {
		        for (int i = 0; i < sdCardPath.length; i++) {
		        	
		        	Log.i("MusicLocal", "externalStorage[i]=="+sdCardPath[i]);
		        	
		        	File path = new File(sdCardPath[i]);
		        	
		        	scanMusicFile(path,fileList);
		        }
				}
		        
				PinyinComparator comparator = new PinyinComparator();
				Collections.sort(fileList, comparator);
				
				Message msg = new Message();
				msg.what = MSG_UPDATE_DATA;
				msg.obj = fileList;
				// The list crosses to mHandler's looper thread, where the views can be touched
				// safely.
				mHandler.sendMessage(msg);
			}
		}).start();
            
	}
	
	/**
	 * A no-argument Handler is bound to the looper of the thread that constructs the fragment.
	 */
	private Handler mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPDATE_DATA:
				// Songs added to the old list by 4001 events while the scan ran are not carried
				// into the new one.
				localSongList = (ArrayList<LoadedSong>) msg.obj;
				mListview.setVisibility(View.VISIBLE);
    			// Ends the pull-down spinner shown since onPullDownToRefresh.
    			mListview.onRefreshComplete();
    			adapter.refresh(localSongList);
    			EventBus.getDefault().post(new EventBean(Constants.SCAN_LOCAL_OVER));
				break;

			default:
				break;
			}
		}
	};
	
	private String getMusicAlbumUri(long albumId){
		// Builds the album-art URI for albumId and returns its album_art column, the path of the
		// cover image.
		String mAlbumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId).toString();

		//专辑图片的Uri路径
		Uri albumArtUri = Uri.parse(mAlbumArtUri);
		String[] albumArt = { "album_art" };

		Cursor cur =  getContext().getContentResolver().query(albumArtUri, albumArt, null, null, null);

		cur.moveToFirst();
		String path = cur.getString(0);
		Log.i("MusicLocal","uri=="+path);
		cur.close();

		return path;
		
	}
	
	//根据文件路径查询歌手名
	private String getMusicArtist(String path) {
		
		String artist = "";
		String[] cursor_cols = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ARTIST,
        		MediaStore.Audio.Media.DURATION,
        		MediaStore.Audio.Media.SIZE,
        		MediaStore.Audio.Media.ARTIST_ID,
        		MediaStore.Audio.Media.ALBUM_ID};//类似select关键词
        // Matches on the file's absolute path, so only MediaStore rows indexed under exactly that
        // path are found.
        String where = MediaStore.Audio.Media.DATA + "=?";//类似where关键词，有“？”表示可变字段
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;//获取外部存储数据库中的数据内容
		String sortOrder = MediaStore.Audio.Media.TITLE_KEY;//排序类别
		
		ContentResolver resolver = WatchApplication.getInstance().getContentResolver();
        Cursor cur = resolver.query(uri, cursor_cols, where, new String[] {path}, sortOrder);//按文件路径查询
        if (cur != null) {
			if (cur.moveToFirst()) {
				// Returns an empty string when the cursor is null or has no row.
				artist = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST));
			}
	        cur.close();
        }
		
		return artist;
	}
	
	private Bitmap createAlbumThumbnail(String filePath){

		Bitmap bit = null;
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();

		try {
			mmr.setDataSource(filePath);
			// When the file has no embedded picture, data is null and data.length throws, which
			// the RuntimeException catch turns into a null result.
			byte[] data = mmr.getEmbeddedPicture();
			bit = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IllegalArgumentException ex) {
		} catch (RuntimeException ex) {
		} finally {
			try {
				// Frees the retriever's native resources whether or not decoding succeeded.
				mmr.release();

			} catch (RuntimeException | java.io.IOException ex) {
			}
		}
		return bit;
	}
	

	
	private class LocalSongAdapter extends BaseAdapter {
		/**
		 * Holds whatever list refresh received rather than a copy.
		 */
		private List<LoadedSong> songs = new ArrayList<LoadedSong>();

		@Override
		public int getCount() {
			return songs.size();
		}
		
		public void refresh(List<LoadedSong> list) {
			songs = list;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return songs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				// Rows are recycled: a new view is inflated only when none is offered, and its
				// holder is kept in the tag.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_loadedsong_item, parent, false);
				
				holder.tvArtistName = (TextView) convertView.findViewById(R.id.artist_name);
				holder.tvSongName = (TextView) convertView.findViewById(R.id.song_name);
				holder.btnSetting = (LinearLayout) convertView.findViewById(R.id.setting);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			final LoadedSong item = songs.get(position);
			
			// Highlighting compares names only, so every song sharing the playing song's name is
			// colored.
			if(item.getSongName().equals(Tools.getPlayingSongName())){
				holder.tvSongName.setTextColor(getResources().getColor(R.color.oriange));
				holder.tvArtistName.setTextColor(getResources().getColor(R.color.oriange));
			}else{
				holder.tvSongName.setTextColor(getResources().getColor(R.color.main_text_color));
				holder.tvArtistName.setTextColor(getResources().getColor(R.color.main_text_color));
			}

			holder.tvSongName.setText(item.getSongName());
			holder.tvArtistName.setText(item.getArtistName());
			
			
			
	        // The listener is set again on every bind because a recycled row would otherwise keep
	        // the previous song's position and item.
	        holder.btnSetting.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			        BottomDialog dialog = new BottomDialog(getContext(), songs.get(position), false);
			        dialog.setViewInLocal();
			        dialog.setDeleteCompleteListener(new BottomDialog.DeleteCompleteListener() {
						
						@Override
						public void deleteSuccess() {
							deleteSong(item,position);	
						}
					});
			        dialog.setPullLoadClickListener(new BottomDialog.PullLoadClickListener() {
						
						@Override
						public void pullSong() {
							// Sends this song's file through BtManagerService.sendFileByBluetooth.
							BtManagerService.sendFileByBluetooth(getContext(), item.getListenFile());
						}
					});
			        dialog.show();
				}
			});
	        
			return convertView;
		}
		
		class ViewHolder{
			TextView tvArtistName;
			TextView tvSongName;
			LinearLayout btnSetting;
		}
	}

}
