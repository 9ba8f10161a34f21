/*
 * Shows a full-width action menu for one song at the bottom of an Activity window. Either
 * constructor builds the dialog, stretches its window to the display width and calls initView.
 * initView looks up the rows, sends all their clicks to one shared listener and fills in the
 * title. Callers then choose a set*View method to hide or relabel rows, register the listeners
 * they need and call show. Each click calls at most one registered listener and then dismisses the
 * dialog.
 */
package com.ixvirex.sportmusic.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvirex.sportmusic.LoadedSong;
import com.ixvirex.sportmusic.R;
import com.umeng.socialize.utils.Log;
import com.selvanix.sdk.entities.BaseSong;
import com.selvanix.sdk.entities.OnlineSong;

public class BottomDialog {
	private TextView push, delete, downLoad, songName, collect, unCollect;
	private Dialog dialog;
	private Context mContext;
	private LoadedSong mSong;
	private OnlineSong mOnLineSong;
	/**
	 * True when the song passed in is an OnlineSong; it decides which of the two song fields is
	 * set and which one initView reads the title from.
	 */
	private boolean  type;

	/**
	 * The song is cast according to type: true needs an OnlineSong and false a LoadedSong, or the
	 * cast throws ClassCastException. The context must be an Activity, because its window manager
	 * supplies the display width.
	 */
	public BottomDialog(Context context,BaseSong mSong, boolean type) {
		mContext = context;
		this.type = type;
		if (this.type) {
			mOnLineSong = (OnlineSong) mSong;
		} else {
			this.mSong = (LoadedSong) mSong;
		}
		dialog = new Dialog(mContext, R.style.DefaultDialog);
		dialog.setContentView(R.layout.layout_bottom_menu);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DialogShowAnim);
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Setting the width to the display width makes the dialog span the whole screen rather
		// than the style's default width.
		lp.width = display.getWidth();
		window.setAttributes(lp);
		initView();
	}

	/**
	 * Builds the same dialog with no song: type stays false and mSong stays null, so the title
	 * stays unset until setSong is called.
	 */
	public BottomDialog(Context context) {
		mContext = context;
		dialog = new Dialog(mContext, R.style.DefaultDialog);
		dialog.setContentView(R.layout.layout_bottom_menu);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DialogShowAnim);
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth();
		window.setAttributes(lp);
		initView();
	}

	/**
	 * Must be called with a non-null song, because it reads the name at once; it sets the title
	 * directly whatever type is.
	 */
	public void setSong(LoadedSong mSong) {
		this.mSong = mSong;
		songName.setText(this.mSong.getSongName());
	}

	public void setDownloadClickListener(DownLoadClickListener listener) {
		downloadClickListener = listener;
	}

	public void setDeleteCompleteListener(DeleteCompleteListener listener) {
		deleteCompleteListener = listener;
	}

	public void setCollectCompleteListener(CollectCompleteListener listener) {
		collectCompleteListener = listener;
	}

	public void setPullLoadClickListener(PullLoadClickListener listener) {
		pullLoadClickListener = listener;
	}

	public void initView() {
		songName = (TextView) dialog.findViewById(R.id.song_title);
		push = (TextView) dialog.findViewById(R.id.push);
		push.setOnClickListener(onClickListener);
		delete = (TextView) dialog.findViewById(R.id.delete);
		delete.setOnClickListener(onClickListener);
		downLoad = (TextView) dialog.findViewById(R.id.downLoad);
		downLoad.setOnClickListener(onClickListener);
		collect = (TextView) dialog.findViewById(R.id.collect);
		collect.setOnClickListener(onClickListener);
		unCollect = (TextView) dialog.findViewById(R.id.un_collect);
		unCollect.setOnClickListener(onClickListener);
		dialog.findViewById(R.id.cancle).setOnClickListener(onClickListener);
		if(type){
			if(mOnLineSong != null){
				songName.setText(mOnLineSong.getSongName());
			}
		}else{
			if(mSong != null){
				songName.setText(mSong.getSongName());
			}
		}
	}
	
	/**
	 * Hides the download and collect rows; setViewInCollect hides the same two rows.
	 */
	public void setViewInLocal(){
		downLoad.setVisibility(View.GONE);
		collect.setVisibility(View.GONE);
	}

	public void setViewInCollect(){
		collect.setVisibility(View.GONE);
		downLoad.setVisibility(View.GONE);
	}
	
	public void setOnlineView(){
		push.setVisibility(View.GONE);
		delete.setVisibility(View.GONE);
	}
	
	/**
	 * Keeps the delete row but replaces its label with a fixed text, and hides push.
	 */
	public void setOnlinePlayView(){
		push.setVisibility(View.GONE);
		delete.setText("从列表中删除");
	}
	
	
	public void setLoadedPlayView(){
		delete.setText("从列表中删除");
        downLoad.setVisibility(View.GONE);
        collect.setVisibility(View.GONE);
	}
	
	
	/**
	 * The only method that makes the un_collect row visible; it hides push, delete and collect,
	 * and leaves download as it was.
	 */
	public void setCollectView(){
		push.setVisibility(View.GONE);
		delete.setVisibility(View.GONE);
		collect.setVisibility(View.GONE);
		unCollect.setVisibility(View.VISIBLE);
	}
	
	public void show() {
		dialog.show();
	}

	private DownLoadClickListener downloadClickListener;
	private DeleteCompleteListener deleteCompleteListener;
	private CollectCompleteListener collectCompleteListener;
	private PullLoadClickListener pullLoadClickListener;

	/**
	 * Shared by every row, including cancel; cancel and any row with no registered listener only
	 * dismiss the dialog.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.push:
				if (pullLoadClickListener != null) {
					pullLoadClickListener.pullSong();
				}
				break;
			case R.id.delete:
				Log.i("devtag", " R.id.delete:");
				if (deleteCompleteListener != null) {
					deleteCompleteListener.deleteSuccess();
				}
				break;
			case R.id.downLoad:
				if (downloadClickListener != null) {
					downloadClickListener.clickDownLoad();
				}
				break;
			case R.id.collect:
				if (collectCompleteListener != null) {
					collectCompleteListener.hasCollected();
				}
				break;
			// Un-collect goes to the same hasCollected callback as collect, so the callback alone
			// does not tell the two rows apart.
			case R.id.un_collect:
				if (collectCompleteListener != null) {
					collectCompleteListener.hasCollected();
				}
				break;
			}
			// Dismiss runs after the switch, so each callback runs while the dialog is still
			// showing.
			dialog.dismiss();
		}
	};

	public interface DeleteCompleteListener {
		public void deleteSuccess();
	}

	public interface PullLoadClickListener {
		public void pullSong();
	}

	public interface DownLoadClickListener {
		public void clickDownLoad();
	}

	public interface CollectCompleteListener {
		public void hasCollected();
	}

}
