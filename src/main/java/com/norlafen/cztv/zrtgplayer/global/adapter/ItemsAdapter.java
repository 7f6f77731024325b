/*
 * Binds one category's items to horizontal cells that show a snapshot image and a filtered title.
 * The cell whose item id equals the static CategroyAdapter.playingId gets the selected background,
 * and binding it also records its position in selectedPos. CategroyAdapter reads and sets
 * selectedPos when switching playback, to find the cell whose highlight it must clear. Binding the
 * last cell sends a swipe report with that item's type on the shared executor.
 */
package com.norlafen.cztv.zrtgplayer.global.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlafen.cztv.zrtgplayer.global.R;
import com.norlafen.cztv.zrtgplayer.global.app.CztvApplication;
import com.norlafen.cztv.zrtgplayer.global.modle.CategoryItems;
import com.norlafen.cztv.zrtgplayer.global.modle.DataHashMap;
import com.norlafen.cztv.zrtgplayer.global.modle.DataReport;
import com.norlafen.cztv.zrtgplayer.global.utility.HttpUtils;
import com.norlafen.cztv.zrtgplayer.global.utility.StringUtils;

import java.util.ArrayList;

/**
 * Row adapter for one category; selectedPos is -1 until an item is selected or drawn as playing.
 */
public class ItemsAdapter extends BaseAdapter{
	private LayoutInflater mLayoutInflater;
	private ArrayList<CategoryItems> mData;
	private int selectedPos = -1;

	public ItemsAdapter(ArrayList<CategoryItems> data){
		mData = data;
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

	public int getSelectedPos(){
		return selectedPos;
	}

	public void setSelectedPos(int pos){
		selectedPos = pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHold holder;
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.news_item, null);
			holder = new ItemViewHold(convertView);
		}else{
			holder = (ItemViewHold) convertView.getTag();
		}
		
		// This runs on every bind of the last position, so scrolling away and back sends the
		// report again; a single-item list reports on each bind of its only cell.
		if(position == getCount() - 1){
			CztvApplication.executorService.submit(new Runnable(){
				@Override
				public void run() {
					final DataReport report = new DataReport("swipe");
					final DataHashMap data = new DataHashMap();
					data.put("type", getItem(getCount() - 1).getType());
					report.setData(data);
					HttpUtils.sendByPost(report.getData());
				}
			});
		}
		
		// The recycled image is cleared first so the previous item's snapshot does not show while
		// the loader fetches this one.
		holder.snap.setImageDrawable(null);
		holder.title.setText(StringUtils.stringFilter(mData.get(position).getTitle()));
		
		CztvApplication.mImageLoader.loadDrawable(mData.get(position).getSnap(), holder.snap);
		// A bind also moves selectedPos to the playing item, keeping it in step with playingId.
		if(mData.get(position).getId().equals(CategroyAdapter.playingId)){
			holder.title.setBackgroundResource(R.drawable.item_selected);
			selectedPos = position;
		}else{
			// A recycled cell may carry the old highlight, so it is reset here; selectedPos is
			// left as it is.
			holder.title.setBackgroundResource(0);
		}
		convertView.setTag(holder);
		return convertView;
	}
	
	private static class ItemViewHold{
		ImageView snap;
		TextView title;
		
		ItemViewHold(View vi){
			snap = (ImageView) vi.findViewById(R.id.snap);
			title = (TextView) vi.findViewById(R.id.title);
		}
	}

}
