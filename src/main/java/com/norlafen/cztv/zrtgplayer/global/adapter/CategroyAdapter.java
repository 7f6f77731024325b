package com.norlafen.cztv.zrtgplayer.global.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlafen.cztv.zrtgplayer.global.R;
import com.norlafen.cztv.zrtgplayer.global.app.CztvApplication;
import com.norlafen.cztv.zrtgplayer.global.modle.CategoryItems;
import com.norlafen.cztv.zrtgplayer.global.modle.DataHashMap;
import com.norlafen.cztv.zrtgplayer.global.modle.DataReport;
import com.norlafen.cztv.zrtgplayer.global.modle.IInflatViewOver;
import com.norlafen.cztv.zrtgplayer.global.utility.HttpUtils;
import com.norlafen.cztv.zrtgplayer.global.widget.HorizontialListView;
import com.norlafen.cztv.zrtgplayer.global.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Outer list adapter: one row per category key in mIndex, each row holding a horizontal list
 * backed by its own per-category adapter. The mTv row uses a LiveItemsAdapter, every other row an
 * ItemsAdapter.
 */
public class CategroyAdapter extends BaseAdapter{
	private LayoutInflater mLayoutInflater;
	private HashMap<String, ArrayList<CategoryItems>> mData;
	private LinkedList<String> mIndex;
	private VideoView mVideoview;
	private HashMap<String, ItemsAdapter> mItemAdapters;
	private String mTv;
	private String mTipSearch;
	private String mLastPlayVideoType;
	/**
	 * Id of the item currently set playing; both child adapters compare each item's id against it
	 * to draw the selected background, so it must be updated before they rebind.
	 */
	public static String playingId;
	private HashMap<String, HorizontialListView> mItemListViews;
	LiveItemsAdapter mTvAdapter;
	private IInflatViewOver mAddEnd;

	public CategroyAdapter(Context context, HashMap<String, ArrayList<CategoryItems>> data, LinkedList<String> index, VideoView view){
		mLayoutInflater = (LayoutInflater)CztvApplication.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mVideoview = view;
		mItemAdapters = new HashMap<String, ItemsAdapter>();
		mTv = context.getResources().getString(R.string.tv);
		mTipSearch = context.getResources().getString(R.string.search_result);
		
		mLastPlayVideoType = mTv;
		mIndex = index;
		mData = data;
		mItemListViews = new HashMap<String, HorizontialListView>();
	}
	@Override
	public int getCount() {
		// Counts map entries, while getView reads keys from mIndex by position, so mData and
		// mIndex are expected to hold the same keys in the same number.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// The map is keyed by category name, so the position is looked up in mIndex first.
		return mData.get(mIndex.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so adapters, listeners
		// and the stored list view are set up again each time.
		View vi = mLayoutInflater.inflate(R.layout.news, null);
		ViewHold holder = new ViewHold(vi);
		final String indexStr = mIndex.get(position);
		holder.list.setTag(indexStr);
		if(mTv.equals(indexStr)){
			// Only one live adapter is ever created; addEnd(true) runs only the first time, and
			// only if setInflatViewOver was called before.
			if(mTvAdapter == null){
				mTvAdapter = new LiveItemsAdapter();
				if(mAddEnd != null){
					mAddEnd.addEnd(true);
				}
			}
			mTvAdapter.setAdapterData(mData.get(indexStr));
			holder.list.setAdapter(mTvAdapter);
			holder.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Ignores a click on the item already playing unless playback has stopped; the
					// actual switch is posted to the list so it runs after the click finishes.
					if(!mVideoview.getPlayingId().equals(mData.get(mTv).get(position).getId()) || mVideoview.isPlaying() == false){
						final String index = (String) parent.getTag();
						final UpdateTvRunnable runnable = new UpdateTvRunnable(index, position, parent, view);
						parent.post(runnable);
						reportChangePlay(position, mTv);
					}
				}
			});
		}else{
			// A cached adapter is reused, so it keeps its selected position; otherwise a fresh
			// ItemsAdapter is cached.
			ItemsAdapter newsItemAdapter = mItemAdapters.get(indexStr);
			
			if(newsItemAdapter == null){
				ArrayList<CategoryItems> data = mData.get(indexStr);
				// A key with no data leaves the row without an adapter, label or stored list view.
				if(data == null){
					return vi;
				}
				newsItemAdapter = new ItemsAdapter(mData.get(indexStr));
				mItemAdapters.put(indexStr, newsItemAdapter);
			}
			holder.list.setAdapter(newsItemAdapter);
			holder.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The category is read from the list tag set in getView, not captured, since
					// rows are rebuilt.
					final String index = (String) parent.getTag();
					boolean isPlaying = mVideoview.isPlaying();
					if(!mVideoview.getPlayingId().equals(mData.get(index).get(position).getId()) || isPlaying == false){
						final UpdateItemRunnable runnable = new UpdateItemRunnable(index, position, parent, view);
						parent.post(runnable);
						reportChangePlay(position, index);
					}
				}
			});
		}
		if(mTipSearch.equals(indexStr)){
			holder.category.setTextColor(0xffffff00);
		}else{
			holder.category.setTextColor(0xffffffff);
		}
		holder.category.setText(indexStr);
		// Remembers the latest list view per category so the runnables can clear the old highlight
		// in another row.
		mItemListViews.put(indexStr, holder.list);
		return vi;
	}
	
	private void reportChangePlay(final int position, final String index){
		final CategoryItems item = mData.get(index).get(position);
		CztvApplication.executorService.submit(new Runnable(){

			@Override
			public void run() {
				final DataReport report = new DataReport("change_play");
				final DataHashMap data = new DataHashMap();
				// Runs on the executor; the item was taken on the UI thread when the switch was made.
				data.put("on_player", item.getTitle());
				data.put("play_type", item.getType());
				data.put("playerid", item.getId());
				report.setData(data);
				HttpUtils.sendByPost(report.getData());
			}
		});
	}
	
	public void updateData(HashMap<String, ArrayList<CategoryItems>> data, LinkedList<String> index){
		mData = data;
		mIndex = index;
		// Cached child adapters are dropped because they refer to the old lists; the live adapter
		// and stored list views are kept.
		mItemAdapters.clear();
		notifyDataSetChanged();
	}
	
	/** The visible child that shows data position pos, or null when it is out of view. */
	private static View childAt(AdapterView<?> list, int pos){
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}
	
	public void setLastVideoType(String type){
		mLastPlayVideoType = type;
	}
	
	private class ViewHold{
		HorizontialListView list;
		TextView category;
		
		ViewHold(View vi){
			list = (HorizontialListView) vi.findViewById(R.id.horilist);
			category = (TextView) vi.findViewById(R.id.categroy);
		}
	}
	
	private class UpdateTvRunnable implements Runnable{
		String index;
		int curpos;
		AdapterView<?> curView;
		View curChild;
		
		UpdateTvRunnable(String key, int curPos, AdapterView<?> view, View child){
			index = key;
			curpos = curPos; 
			curView = view;
			curChild = child;
		}
		@Override
		public void run() {
			mVideoview.setVideoPath(mData.get(mTv).get(curpos));
			LiveItemsAdapter itemAdapter = (LiveItemsAdapter) curView.getAdapter();
			playingId = mData.get(mTv).get(curpos).getId();
			int lastTvPos = itemAdapter.getSelectedPos();
			
			// lastTvPos is a data position; getChildAt takes a visible-child index, so the first
			// visible position is taken off. A child out of view is skipped.
			View lostSelectView = childAt(mItemListViews.get(index), lastTvPos);
			if(lostSelectView != null){
				lostSelectView.findViewById(R.id.live_selected_bg).setBackgroundResource(0);
			}
			
			curChild.findViewById(R.id.live_selected_bg).setBackgroundResource(R.drawable.item_selected);
			itemAdapter.setSelectedPos(curpos);
			
			// When the previous item came from a normal category, its title highlight is cleared
			// too, unless updateData dropped that category's adapter and its row has not bound since.
			if(!mTv.equals(mLastPlayVideoType) && mItemAdapters != null && mItemAdapters.size() > 0){
				ItemsAdapter lastAdapter = mItemAdapters.get(mLastPlayVideoType);
				lostSelectView = lastAdapter == null ? null : childAt(mItemListViews.get(mLastPlayVideoType), lastAdapter.getSelectedPos());
				if(lostSelectView != null){
					lostSelectView.findViewById(R.id.title).setBackgroundResource(0);
				}
			}
			
			mLastPlayVideoType = mTv;
		}
	}
	
	public void setInflatViewOver(IInflatViewOver addEnd){
		mAddEnd = addEnd;
	}
	
	private class UpdateItemRunnable implements Runnable{
		String index;
		int curpos;
		AdapterView<?> curView;
		View curChild;
		
		UpdateItemRunnable(String key, int curPos, AdapterView<?> view, View child){
			index = key;
			curpos = curPos; 
			curView = view;
			curChild = child;
		}
		
		@Override
		public void run() {
			mVideoview.setVideoPath(mData.get(index).get(curpos));
			playingId = mVideoview.getPlayingId();
			// Clears the previous highlight in whichever row played before: the live row, or
			// another category; the same row is handled below through its own adapter. A row with
			// no adapter (no live row, or one dropped by updateData and not bound since) is skipped.
			if(mTv.equals(mLastPlayVideoType)){
				View lostSelectView = mTvAdapter == null ? null : childAt(mItemListViews.get(mTv), mTvAdapter.getSelectedPos());
				if(lostSelectView != null){
					lostSelectView.findViewById(R.id.live_selected_bg).setBackgroundResource(0);
				}
			}else if(!index.equals(mLastPlayVideoType)){
				ItemsAdapter otherAdapter = mItemAdapters.get(mLastPlayVideoType);
				View lostSelectView = otherAdapter == null ? null : childAt(mItemListViews.get(mLastPlayVideoType), otherAdapter.getSelectedPos());
				if(lostSelectView != null){
					lostSelectView.findViewById(R.id.title).setBackgroundResource(0);
				}
			}
			
			// -1 before any selection gives no child, so nothing is cleared.
			ItemsAdapter itemAdapter = (ItemsAdapter) curView.getAdapter();
			View lastSelectView = childAt(curView, itemAdapter.getSelectedPos());
			if(lastSelectView != null){
				lastSelectView.findViewById(R.id.title).setBackgroundResource(0);
			}
			if(curChild != null){
				curChild.findViewById(R.id.title).setBackgroundResource(R.drawable.item_selected);
			}
			itemAdapter.setSelectedPos(curpos);
			// Recorded so the next switch knows which row to clear.
			mLastPlayVideoType = index;
		}
	}
	
}
