/*
 * Shows a two-column grid in which each cell holds a vector drawable and a caption, taken by index
 * from two parallel arrays. The constructor sizes the cells from the screen width, and getView
 * applies that height to each recycled cell through a tag-held view holder. The context must be an
 * Activity, because both the constructor and getView cast it to one.
 */
package com.Syvinix.Translate.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.utils.AppUtils;

public class ImageGridAdapter extends BaseAdapter {
	Context  context;
	String[]               texts;
	/**
	 * Vector drawable resource ids. Their count sets the number of cells, so texts needs at least
	 * as many entries.
	 */
	private int[]               images;
	int layoutResId;
	private LinearLayout.LayoutParams layoutParams;
	/**
	 * Starts at 0, so the first setItemHeight call always rebuilds the layout params.
	 */
	private int						  itemHeight;
	private       int numColumns      = 0;

	public ImageGridAdapter(Context context, int layoutResId,
							GridView view, boolean isItemResized
			, int[] images, String[] texts) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		this.layoutResId = layoutResId;
		this.context = context;
		this.images = images;
		this.texts = texts;
		itemHeight = 0;
		// The display options are built here but not kept
		com.nostra13.universalimageloader.core.DisplayImageOptions.Builder optionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
		optionsBuilder.showImageOnLoading(R.drawable.white_transparent);
		optionsBuilder.showImageForEmptyUri(R.drawable.noimagefound);
		optionsBuilder.showImageOnFail(R.drawable.noimagefound);
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(true);
		optionsBuilder.considerExifParams(true);
		optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		optionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500));
		optionsBuilder.build();
		// Example: on a 1080-pixel-wide screen, if scaleByDensity(15f) returns 45, the cell is
		// (1080 - 135) / 2 = 472 pixels wide after integer division. That width is then used as
		// the cell height, so cells are square.
		final int screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		final int width = (screenWidth - (((int) (AppUtils.scaleByDensity(15f) * 3.0F)))) / 2;
		setItemHeight(width);
		setNumColumns(2);
	}

	public int getNumColumns() {
		return numColumns;
	}

	public void setItemHeight(int height) {
		// An unchanged height returns early, which avoids rebuilding the params and redrawing the
		// whole grid.
		if (height == itemHeight) {
			return;
		}
		itemHeight = height;
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, itemHeight);
		notifyDataSetChanged();
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	@Override
	public int getCount() {

		return images.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is its own position, because the data is read from the arrays by index in
		// getView.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ImageGridViewHolder holder;
		// The first pass inflates the cell and stores its views in the tag. Recycled cells reuse
		// that holder and skip the findViewById calls.
		if (v == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			v = inflater.inflate(layoutResId, parent, false);
			holder = new ImageGridViewHolder();
			holder.title = (TextView) v.findViewById(R.id.item_text);
			holder.image = (ImageView) v.findViewById(R.id.item_image);
			holder.container = (RelativeLayout) v.findViewById(R.id.item);
			v.setTag(holder);
		} else {
			holder = (ImageGridViewHolder) v.getTag();
		}
		// The height is applied again on every bind because a recycled cell may still carry a
		// height from an earlier setItemHeight.
		holder.container.setLayoutParams(layoutParams);
		holder.image.getLayoutParams().height = itemHeight;
		if (holder.container.getLayoutParams().height != itemHeight) {
			holder.container.setLayoutParams(layoutParams);
		}
		// Looked up on every bind because the holder does not keep it. The progress bar is always
		// hidden since images load synchronously here.
		ProgressBar bar = (ProgressBar) v.findViewById(R.id.prograss_bar);
		bar.setVisibility(View.GONE);
		holder.title.setText(texts[position]);
		// Each cell's drawable is created anew from the resource id on every bind.
		VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), this.images[position], null);
		holder.image.setImageDrawable(drawable);
		return v;
	}

	static class ImageGridViewHolder {
		TextView title;
		ImageView image;
		RelativeLayout container;
	}

}
