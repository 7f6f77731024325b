/*
 * Binds live channels to cells that show a channel icon, a snapshot and the now and next programme
 * texts. The list is given through setAdapterData, which CategroyAdapter calls before attaching
 * the adapter and again each time it rebinds its live row; getCount needs the list set. As in the
 * category adapter, the cell that matches the static CategroyAdapter.playingId gets the selected
 * background on live_selected_bg and records its position in selectedPos. Binding the last cell
 * submits a swipe report.
 */
package com.norlafen.cztv.zrtgplayer.global.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlafen.cztv.zrtgplayer.global.R;
import com.norlafen.cztv.zrtgplayer.global.app.CztvApplication;
import com.norlafen.cztv.zrtgplayer.global.modle.CategoryItems;
import com.norlafen.cztv.zrtgplayer.global.modle.DataHashMap;
import com.norlafen.cztv.zrtgplayer.global.modle.DataReport;
import com.norlafen.cztv.zrtgplayer.global.utility.HttpUtils;

import java.util.ArrayList;

public class LiveItemsAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private ArrayList<CategoryItems> mData;
	private int selectedPos = -1;

	/**
	 * The adapter starts with no list, so the row view must not query it until setAdapterData has
	 * run.
	 */
	public LiveItemsAdapter(){
		mLayoutInflater = (LayoutInflater)CztvApplication.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public CategoryItems getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * CategroyAdapter reads this to find the previously highlighted cell; -1 means no cell has
	 * been selected or bound as playing.
	 */
	public int getSelectedPos(){
		return selectedPos;
	}
	
	public void setSelectedPos(int pos){
		selectedPos = pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveViewHold holder;
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.live_items, null);
			holder = new LiveViewHold(convertView);
		}else{
			holder = (LiveViewHold) convertView.getTag();
		}
		
		if(position == getCount() - 1){
			// Taken now, as setAdapterData may replace the list before the task runs.
			final String type = getItem(getCount() - 1).getType();
			CztvApplication.executorService.submit(new Runnable(){
				@Override
				public void run() {
					final DataReport report = new DataReport("swipe");
					final DataHashMap data = new DataHashMap();
					data.put("type", type);
					report.setData(data);
					HttpUtils.sendByPost(report.getData());
				}
			});
		}
		
		holder.nowplay.setText(mData.get(position).getNow());
		holder.nextplay.setText(mData.get(position).getNext());
		// Both images are cleared before the asynchronous loads so a recycled cell does not show
		// the previous channel's pictures.
		holder.tvIcon.setImageDrawable(null);
		holder.tvSnap.setImageDrawable(null);
		CztvApplication.mImageLoader.loadDrawable(mData.get(position).getTvIcon(), holder.tvIcon);
		CztvApplication.mImageLoader.loadDrawable(mData.get(position).getSnap(), holder.tvSnap);
		if(mData.get(position).getId().equals(CategroyAdapter.playingId)){
			holder.selected_bg.setBackgroundResource(R.drawable.item_selected);
			selectedPos = position;
		}else{
			holder.selected_bg.setBackgroundResource(0);
		}
		convertView.setTag(holder);
		return convertView;
	}
	
	/**
	 * Only the reference changes; selectedPos keeps its value, so it may index the old list until
	 * a bind matches playingId again.
	 */
	public void setAdapterData(ArrayList<CategoryItems> data){
		mData = data;
	}
	
	private static class LiveViewHold{
		ImageView tvIcon;
		TextView nowplay;
		TextView nextplay;
		ImageView tvSnap;
		LinearLayout selected_bg;
		
		LiveViewHold(View vi){
			tvIcon = (ImageView) vi.findViewById(R.id.live_icon);
			tvSnap = (ImageView) vi.findViewById(R.id.tvsnap);
			nowplay = (TextView) vi.findViewById(R.id.nowplay);
			nextplay = (TextView) vi.findViewById(R.id.nextplay);
			selected_bg = (LinearLayout) vi.findViewById(R.id.live_selected_bg);
		}
	}
}
