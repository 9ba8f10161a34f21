/*
 * Provides an online music search screen that shows up to twelve hot words from the Xiami SDK
 * until the user types, then shows search results. Each text change starts a background search
 * thread. The result is posted back through the main-thread handler and applied only if the field
 * still holds the same keyword. Results are deduplicated by song and artist name before reaching
 * the adapter. Tapping a result hands the list to the shared player control and opens the play
 * screen. Hot word loading and search errors go through mHandler messages.
 */
package com.ixvirex.sportmusic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.vg.list.CustomAdapter;
import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.adapter.SearchSummaryAdapter;
import com.ixvirex.sportmusic.tools.Constants;
import com.ixvirex.sportmusic.tools.Tools;
import com.selvanix.sdk.XiamiSDK;
import com.selvanix.sdk.callback.OnlineHotWordsCallback;
import com.selvanix.sdk.entities.HotWord;
import com.selvanix.sdk.entities.OnlineSong;
import com.selvanix.sdk.entities.SearchSummaryResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicSearchActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backBtn;
	private EditText editText;
	private TextView cancleTv;
	private CustomListView hotWordListView;
	private HotWordAdapter hotWordAdapter;
	/**
	 * The SDK callback replaces this list and the handler trims it. HotWordAdapter reads this
	 * field on every call, so reassigning it and then notifying the adapter is enough to refresh
	 * the grid.
	 */
	private List<HotWord> mHotWords = new ArrayList<HotWord>();
	private ListView resultList;
	private SearchSummaryAdapter adapter;
	private Handler handler;
	private XiamiSDK mXiamiSDK;
	private SearchSummaryResult searchResult;
	/**
	 * Holds the deduplicated songs last shown. The same list is passed to the player control, so
	 * positions match the rows on screen.
	 */
	private List<OnlineSong> songList;

	private static final int MSG_GET_HOTWORD = 0x21100;
	private static final int MSG_ERROR = 0x21101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_search);
		// Bound to the main looper so the search thread can post view updates.
		handler = new Handler(getMainLooper());
		mXiamiSDK = new XiamiSDK(this, "YOUR_XIAMI_APP_KEY", "YOUR_XIAMI_APP_SECRET");
		initView();
		getHotWord();
	}

	private void initView() {
		hotWordListView = (CustomListView) findViewById(R.id.hotword_list);
		hotWordListView.setDividerHeight(Tools.dip2px(16));
		hotWordListView.setDividerWidth(Tools.dip2px(16));
		hotWordAdapter = new HotWordAdapter();
		hotWordListView.setAdapter(hotWordAdapter);
		hotWordListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Setting the text fires the TextWatcher below, so tapping a hot word also starts
				// a search for it.
				editText.setText(mHotWords.get(position).query);
				editText.setSelection(editText.getText().length());
			}
		});

		editText = (EditText) findViewById(R.id.search_edit);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				// Every non-empty edit starts its own request, so typing "abc" sends three
				// searches. Only a reply whose keyword equals the current text is applied.
				if (!TextUtils.isEmpty(text)) {
					getSearchResult(text);
				} else {
					hotWordListView.setVisibility(View.VISIBLE);
					resultList.setVisibility(View.GONE);
				}
			}
		});
		resultList = (ListView) findViewById(R.id.result);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the adapter's data, which is the deduplicated songList from
				// refreshList.
				OnlineSong song = (OnlineSong) adapter.getItem(position);
				// The static player control is updated only if it exists; the play screen is
				// opened in either case.
				if (MusicFragment.controlView != null) {
					MusicFragment.controlView.isOnline(true);
					MusicFragment.controlView.setOnlineSongList(songList);
					MusicFragment.controlView.startPlayOnLineSong(song, position);
				}
				Intent intent = new Intent(MusicSearchActivity.this, MusicPlayActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("type", Constants.TYPE_ONLINE);
				Bundle bundle = new Bundle();
				bundle.putSerializable("song_list", (Serializable) searchResult.getSongs());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		adapter = new SearchSummaryAdapter(getLayoutInflater());
		resultList.setAdapter(adapter);
	}

	private void refreshList() {
		if (searchResult != null) {

			// 去掉重复歌曲
			songList = searchResult.getSongs();
			// Keeps the first of each song/artist pair. The inner loop walks backwards so a
			// removal does not shift unvisited indices. For [A/x, B/y, A/x], i=0 removes index 2,
			// and the result is [A/x, B/y].
			for (int i = 0; i < songList.size(); i++) {
				for (int j = songList.size() - 1; j > i; j--) {
					if (songList.get(i).getSongName().equals(songList.get(j).getSongName()) && songList.get(i).getArtistName().equals(songList.get(j).getArtistName())) {
						songList.remove(j);
					}
				}
			}
			adapter.swapData(songList);
		}
	}

	private void getSearchResult(final String keyword) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Blocking call with a limit of 30 results, made off the main thread.
				final SearchSummaryResult result = mXiamiSDK.searchSummarySync(keyword, 30);
				if (result != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							// The field may have been cleared while the request ran. In that case
							// the hot words stay visible instead of the results; a result for an
							// older keyword is dropped.
							if (TextUtils.isEmpty(editText.getText())) {
								resultList.setVisibility(View.GONE);
								hotWordListView.setVisibility(View.VISIBLE);
							} else if (keyword.equals(editText.getText().toString())) {
								MusicSearchActivity.this.searchResult = result;
								refreshList();
								resultList.setVisibility(View.VISIBLE);
								hotWordListView.setVisibility(View.GONE);
							}
						}
					});
				} else {
					// A null result shows the hot words again with an error toast, whatever the
					// field holds.
					mHandler.sendEmptyMessage(MSG_ERROR);
				}
			}
		}).start();
	}

	private void getHotWord() {
		mXiamiSDK.fetchHotWords(new OnlineHotWordsCallback() {
			@Override
			public void onResponse(int resultCode, List<HotWord> hotWords) {
				// A null list leaves the previous hot words in place.
				if (hotWords != null) {
					mHotWords = hotWords;
					mHandler.sendEmptyMessage(MSG_GET_HOTWORD);
				}
			}
		});
	}

	/**
	 * With no looper given, this handler binds to the thread that constructs the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_HOTWORD:
				// Caps the grid at twelve words; for example, 20 fetched words keep indices 0 to
				// 11.
				if (mHotWords.size() > 12) {
					mHotWords = mHotWords.subList(0, 12);
				}
				hotWordAdapter.notifyDataSetChanged();
				break;

			case MSG_ERROR:
				resultList.setVisibility(View.GONE);
				hotWordListView.setVisibility(View.VISIBLE);
				Tools.makeToast(R.string.error_response);
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_cancle:
			finish();
			break;
		}
	}

	class HotWordAdapter extends CustomAdapter {
		private LayoutInflater inflater;

		public HotWordAdapter() {
			inflater = LayoutInflater.from(MusicSearchActivity.this);
		}

		@Override
		public int getCount() {
			return mHotWords.size();
		}

		@Override
		public Object getItem(int position) {
			return mHotWords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Inflates a row only when none is recycled, and keeps its TextView in the tag for
			// reuse.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.layout_hotword_item, null);
				vh.tv = (TextView) convertView.findViewById(R.id.hot_word_text);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			String text = mHotWords.get(position).query;
			vh.tv.setText(text);
			return convertView;
		}

		public class ViewHolder {
			public TextView tv;
		}

	}
}
