/*
 * Feeds a grid of snapshot thumbnails: LoadImage objects are appended with addPhoto, and a
 * separate list of selected positions, stored as strings, decides which tiles show a check mark.
 * Every mutating method calls notifyDataSetChanged so the grid redraws, and getView recycles rows
 * through a ViewHolder kept in the view tag. Deleting photos also clears all selections, because
 * stored positions no longer match the shortened list.
 */
package com.renberio.galileorc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Instantiatable")
public class PhotoAdapter extends BaseAdapter{
	/** 使用集合类来保存从文件夹中获取的图片 */
	private List<FilesPhoto.LoadImage> picList = new ArrayList<FilesPhoto.LoadImage>();
	/** 使用集合类来保存被选中图片的位置 */
	private List<String> picNumber = new ArrayList<String>();	
	private LayoutInflater inflater;
	private int Y = MyApplication.height;

	public PhotoAdapter(Context mContext)
	{
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() 
	{
		return picList.size();
	}

	@Override
	public String getItem(int position) 
	{
		return picList.get(position).getFileName();
	}

	/**
	 * Returns the LoadImage itself, unlike getItem which gives only its file name, so callers can
	 * pass it back to deletePhoto.
	 */
	public FilesPhoto.LoadImage getItemL(int position) 
	{
		return picList.get(position);
	}
	/** 向集合中添加图片的方法 */
	public void addPhoto(FilesPhoto.LoadImage loadImage)
	{
		picList.add(loadImage);
		notifyDataSetChanged();
	}
	/** 向集合中添加被选中图片位置的方法 */
	public void addNumber(String position){
		picNumber.add(position);
		notifyDataSetChanged();
	}
	/** 从集合中删除被选中图片位置的方法 */
	public void delNumber(String position){
		// The String argument selects List.remove(Object), removing only the first entry equal to
		// the given position string.
		picNumber.remove(position);
		notifyDataSetChanged();
	}
	/** 清空集合中图片选择情况的方法 */
	public void clear() {
		// Removing the list from itself empties it, the same as clearing every selection.
		picNumber.removeAll(picNumber);
		notifyDataSetChanged();
	}
	/** 向集合中删除图片的方法 */
	public void deletePhoto(List<FilesPhoto.LoadImage> loadimgLs) {

		for (FilesPhoto.LoadImage img : loadimgLs) {
			if (picList.contains(img)) {
				picList.remove(img);
			}
		}
		// Selections are dropped after any deletion, because positions saved before removal would
		// point at different images afterwards.
		picNumber.removeAll(picNumber);
		notifyDataSetChanged();
	}
	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) 
	{

		ViewHolder holder ;
		if (convertView == null) 
		{
			holder = new ViewHolder();		
			convertView = inflater.inflate(R.layout.imagelayout, null);
			holder.image1 = (ImageView) convertView.findViewById(R.id.snapshot_image);
			// Tile height is half of 65% of the screen height minus a small gap; for Y=1080 it is
			// (702 - 21.6) / 2 = 340.2, stored as 340.
			holder.image1.getLayoutParams().height = (int) (((Y*0.65)-((Y*0.6)/30))/2) ;
			holder.image2 = (ImageView) convertView.findViewById(R.id.check_image);
			holder.image2.setImageResource(R.drawable.selecticon);
			convertView.setTag(holder);			
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.image1.setImageBitmap(picList.get(position).getBitmap());
		// Positions are compared as strings, so addNumber must be given the position in the same
		// decimal form, for example "3".
		if(picNumber.contains(""+position))
			holder.image2.setVisibility(View.VISIBLE);
		else
			holder.image2.setVisibility(View.GONE);
		System.out.println("photoadapter");
		return convertView;
	}

	public static class ViewHolder 
	{
		public ImageView image1;
		public ImageView image2;
	}

}
