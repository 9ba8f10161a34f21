/*
 * Holds the inflater given at construction and a list of songs. The list view asks for counts and
 * rows, and each row shows the song at its position. swapData replaces the whole list and tells
 * the view to redraw; the adapter never changes a list in place.
 */
package com.ixvirex.sportmusic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvirex.sportmusic.R;
import com.selvanix.sdk.entities.BaseSong;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of songs, song name over artist name: an online search's results, or an album's songs.
 * swapData shows a new list.
 */
public class SearchSummaryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Starts empty, so getCount returns 0 before the first swapData.
	 */
	private List<? extends BaseSong> songs = new ArrayList<BaseSong>();

	public SearchSummaryAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public void swapData(List<? extends BaseSong> list) {
		// The given list is held by reference, not copied.
		songs = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when the list is swapped.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled row already carries its holder in its tag, so findViewById runs only for
		// newly inflated rows.
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflated with the parent for layout params but not attached; the list view attaches
			// it.
			convertView = inflater.inflate(R.layout.layout_song_item, parent, false);
			vh.name = (TextView) convertView.findViewById(R.id.song_name);
			vh.artist = (TextView) convertView.findViewById(R.id.artist_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		BaseSong song = songs.get(position);
		vh.name.setText(song.getSongName());
		vh.artist.setText(song.getArtistName());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView artist;
	}
}
