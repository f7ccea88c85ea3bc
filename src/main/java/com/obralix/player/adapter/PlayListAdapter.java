/*
 * Shows a list of videos by title and marks the row at the current-play index with a visible
 * image. refreshData swaps in a new list and index together and redraws.
 */
package com.obralix.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.video.player.R;
import com.obralix.player.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class PlayListAdapter extends BaseAdapter {

	Context mContext;
	List<VideoItem> playList = new ArrayList<VideoItem>();
	/**
	 * Zero-based row index; an index outside the list marks no row.
	 */
	int currentPlayed = 0;
	

	public PlayListAdapter(Context context) {
		mContext = context;
	}

	public void refreshData(List<VideoItem> playlist, int currentplayed) {
		this.playList = playlist;
		this.currentPlayed = currentplayed;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return playList.size();
	}

	@Override
	public Object getItem(int position) {
		return playList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public ImageView imageView;
		public TextView textView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.playlistitem, null);
		}
		// A holder is built on every call instead of cached on the view, so both lookups run on
		// each bind.
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.imageView = (ImageView) convertView.findViewById(R.id.currentPlayed);
		viewHolder.textView = (TextView) convertView.findViewById(R.id.videoName);
		// Example: with currentPlayed 2, only the third row shows the marker; every other row,
		// recycled or not, is set to GONE.
		if(position == currentPlayed){
			viewHolder.imageView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.imageView.setVisibility(View.GONE);
		}
		
		viewHolder.textView.setText(playList.get(position).getTitle());
		return convertView;
	}
}
