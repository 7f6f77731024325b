/*
 * Shows a list of keyword strings, one TextView per grid cell, and lets callers append a keyword
 * or swap the whole list.
 */
package com.norlafen.cztv.zrtgplayer.global.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlafen.cztv.zrtgplayer.global.R;

import java.util.ArrayList;

public class HotKeysAdapter extends BaseAdapter{
	private LayoutInflater mLayoutInflater;
	ArrayList<String> mKeys;
	
	public HotKeysAdapter(Context context, ArrayList<String> data){
		mKeys = data;
		mLayoutInflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return mKeys.size();
	}

	@Override
	public String getItem(int position) {
		return mKeys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		// A fresh view is inflated only when none is recycled; a recycled view carries its
		// TextView in its tag, which is set at the end of every bind.
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.keygrid_item, null);
			tv = (TextView) convertView.findViewById(R.id.key_item);
		}else{
			tv = (TextView) convertView.getTag();
		}
		tv.setText(mKeys.get(position));
		convertView.setTag(tv);
		return convertView;
	}
	
	public void addText(String newText){
		if(mKeys != null){
			mKeys.add(newText);
		}
	}
	
	/**
	 * Only the reference is replaced; the grid changes once the adapter is notified or reattached.
	 */
	public void setData(ArrayList<String> data){
		mKeys = data;
	}
}
