/*
 * Feeds a list of video thumbnails: picList holds the shown LoadVideo items and picNumber holds
 * the checked positions as strings. getView shows each item's bitmap, or a black box when it has
 * none, shows the check overlay only for positions in picNumber, and always shows the flag
 * overlay. Each list change calls notifyDataSetChanged so the view redraws.
 */
package com.renberio.galileorc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renberio.galileorc.FilesVideo.LoadVideo;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {

	private List<LoadVideo> picList = new ArrayList<LoadVideo>();
	private List<LoadVideo> picListV = new ArrayList<LoadVideo>();
	private List<String> picNumber = new ArrayList<String>();
	private LayoutInflater inflater;
	private int Y = MyApplication.height;

	public VideoAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return picList.size();
	}

	/**
	 * Returns the file name, not the item; getItemL returns the item itself.
	 */
	@Override
	public String getItem(int position) {
		return picList.get(position).getFileName();
	}

	public LoadVideo getItemL(int position) {
		return picList.get(position);
	}

	/**
	 * Positions are stored as strings and duplicates are kept; delNumber removes a single equal
	 * string.
	 */
	public void addNumber(String position) {
		picNumber.add(position);
		notifyDataSetChanged();
	}

	public void addPhoto(LoadVideo loadVideo) {
		picList.add(loadVideo);
		notifyDataSetChanged();
	}

	public void delNumber(String position) {
		picNumber.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Clears only the selection; the shown items stay.
	 */
	public void clear() {
		picNumber.removeAll(picNumber);
		notifyDataSetChanged();
	}

	/**
	 * All selections are cleared afterwards because removals shift positions, so stored indices
	 * would point at the wrong items.
	 */
	public void deletePhoto(List<LoadVideo> loadimgLs) {
		for (LoadVideo img : loadimgLs) {
			if (picList.contains(img)) {
				picList.remove(img);
			}
		}
		picNumber.removeAll(picNumber);
		notifyDataSetChanged();
	}
	public void deleteVideo(List<LoadVideo> loadimgLs) {
		for (LoadVideo img : loadimgLs) {
			if (picListV.contains(img)) {
				picListV.remove(img);
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.imagelayout, null);
			holder.image1 = (ImageView) convertView
					.findViewById(R.id.snapshot_image);
			// Height is (0.65Y - 0.02Y) / 2, that is 0.315Y; with Y = 720 it is (int) 226.8 = 226.
			holder.image1.getLayoutParams().height = (int) ((0.65 * Y - 0.6
					* Y / 30) / 2);
			holder.image2 = (ImageView) convertView
					.findViewById(R.id.check_image);
			holder.image3 = (ImageView) convertView
					.findViewById(R.id.flag_image);
			// Set once at inflation, so recycled rows keep the flag visible.
			holder.image3.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		if (picList.get(position).getBitmap() != null) {
			holder.image1.setImageBitmap(picList.get(position).getBitmap());
		} else if (picList.get(position).getBitmap() == null) {
			holder.image1.setImageDrawable(null);
			holder.image1.setBackgroundColor(Color.BLACK);
		}
		// Position 3 shows its check overlay only when "3" is in picNumber.
		if (picNumber.contains(position + "")) {
			holder.image2.setVisibility(View.VISIBLE);
		} else {
			holder.image2.setVisibility(View.GONE);
		}
		System.out.println("photoadapter");
		return convertView;
	}

	/**
	 * Caches the three image views of a row so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public ImageView image1, image2, image3;
	}
}
