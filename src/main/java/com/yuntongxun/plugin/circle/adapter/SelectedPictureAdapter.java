/*
 * Feeds an AdapterView with picked pictures, or with one picked video, and adds a trailing add
 * tile until the list reaches its maximum. The adapter reads the caller's list directly. The
 * delete icon's listener removes entries from that list and then redraws through
 * notifyDataSetChanged. setVideoTypeAdapter switches between two modes: in picture mode each cell
 * loads its own URL, and in video mode cells show a play icon and a delete icon and load the first
 * entry.
 */
package com.yuntongxun.plugin.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.circle.MomentPictureInfo;
import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.util.List;

public class SelectedPictureAdapter extends BaseAdapter {

	private int selectedPosition = -1;

	private LayoutInflater inflater;

	private Context mContext;

	private List<MomentPictureInfo> mSelectedImage;

	private boolean shape;

	/**
	 * Cap on selected entries; once the list holds exactly this many, getCount drops the add tile.
	 */
	private int maxSize;

	//选择视频的适配器
	private boolean mIsVideoType;

	public boolean isShape() {
		return shape;
	}

	public void setShape(boolean shape) {
		this.shape = shape;
	}

	public SelectedPictureAdapter(Context c, List<MomentPictureInfo> selectedImage, int size) {
		inflater = LayoutInflater.from(c);
		this.mContext = c;
		this.mSelectedImage = selectedImage;
		this.maxSize = size;
	}

	@Override
	public int getCount() {
		// One extra cell holds the add tile. For example, with maxSize 9 and 3 items there are 4
		// cells, with the add tile at position 3, while 9 items give 9 cells and no add tile.
		return mSelectedImage.size() == maxSize ? maxSize
				: mSelectedImage.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_selected_picture,
					parent, false);

			holder = new ViewHolder();

			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.iv_video_player = (ImageView) convertView.findViewById(R.id.iv_video_player);

			holder.iv_delete_video = (ImageView) convertView.findViewById(R.id.delete_video);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Views are recycled, so the add icon and visibility are reset before each bind instead of
		// trusting what the previous position left behind.
		holder.image.setImageResource(R.drawable.add_circle_pic_icon);
		holder.image.setVisibility(View.VISIBLE);

		//只有视频模式下显示X按钮和播放的图标，否则隐藏
		if (mIsVideoType) {
			holder.iv_delete_video.setVisibility(View.VISIBLE);
			holder.iv_video_player.setVisibility(View.VISIBLE);
		} else {
			holder.iv_delete_video.setVisibility(View.GONE);
			holder.iv_video_player.setVisibility(View.GONE);
		}

		// A fresh listener is bound on each call because a recycled view may now stand for a
		// different position.
		holder.iv_delete_video.setOnClickListener(new DeleteIconOnclickListener(position, holder));

		if (mIsVideoType) {
			//选择视频只能添加一个，如果长度为0  显示默认的添加图标
			if (mSelectedImage.isEmpty()) {
				holder.image.setImageResource(R.drawable.add_circle_pic_icon);
				holder.iv_video_player.setVisibility(View.GONE);
			} else {
				//已经到了上数 将添加按钮隐藏。
				if (position == mSelectedImage.size()) {
					holder.image.setVisibility(View.GONE);
				} else {
					holder.iv_video_player.setVisibility(View.VISIBLE);
					holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Every non-add cell loads the first entry's URL, not the entry at position;
					// thumbnail(0.1f) shows a tenth-size preview while the full image loads.
					Glide.with(mContext).load(mSelectedImage.get(0).getUrl()).dontAnimate().thumbnail(0.1f).into(holder.image);
				}
			}
			// Video mode returns here, so the picture-mode branch below never runs for it.
			return convertView;
		}

		LogUtil.e("mSelectedImage", "size--->" + mSelectedImage.size());

		holder.image.setVisibility(View.VISIBLE);
		// The cell one past the last entry is the add tile, stretched with FIT_XY; getCount
		// creates it only while the list is below maxSize.
		if (position == mSelectedImage.size()) {
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			Glide.with(mContext).load(R.drawable.add_circle_pic_icon).into(holder.image);

		} else {
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Glide.with(mContext).load(mSelectedImage.get(position).getUrl()).dontAnimate().thumbnail(0.1f).into(holder.image);
		}

		return convertView;
	}

	public void setVideoTypeAdapter(boolean isVideoType) {
		mIsVideoType = isVideoType;
		// A redraw is needed because getView reads mIsVideoType on every bind.
		notifyDataSetChanged();
	}

	public class ViewHolder {
		public ImageView image;

		public ImageView iv_delete_video;
		public ImageView iv_video_player;
	}

	private class DeleteIconOnclickListener implements View.OnClickListener {
		private int position;
		private ViewHolder holder;


		public DeleteIconOnclickListener(int position, ViewHolder holder) {

			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View view) {
			// The add tile's position equals the list size, so a tap there removes nothing and
			// only redraws.
			if (position < mSelectedImage.size()) {
				mSelectedImage.remove(position);
			}
			notifyDataSetChanged();
		}
	}


}
