/*
 * Shows flags in a three-column grid, each with an icon resolved by name and a caption. The
 * constructor sizes square cells from the screen width, and getView reuses cells through a
 * tag-held holder. getView picks one of two caption views by name length and sets the grid's
 * background on every bind. The context must be an Activity, because both the constructor and
 * getView cast it to one.
 */
package com.Syvinix.Translate.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.model2.FlagCategory;
import com.Syvinix.Translate.utils.AppUtils;

import java.util.ArrayList;

public class ImageTextGridAdapter extends BaseAdapter {
	Context  context;

	ArrayList<FlagCategory.Flag> items;
	int layoutResId;
	private GridView gridView;
	private LinearLayout.LayoutParams layoutParams;
	private int						  itemHeight;

	public ImageTextGridAdapter(Context context, int layoutResId,
								GridView view, boolean isItemResized, ArrayList<FlagCategory.Flag> items) {
		this.layoutResId = layoutResId;
		this.context = context;
		this.gridView = view;
		this.items = items;
		itemHeight = 0;
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		final int screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		// Example: a 1080-pixel screen, with scaleByDensity(15f) returning 45, gives (1080 - 135)
		// / 3 = 315 pixels for each cell's width and height.
		final int width = (screenWidth - ((int) (AppUtils.scaleByDensity(15f) * 3.0F))) / 3;
		setItemHeight(width);
		setNumColumns(3);

	}

	/**
	 * Skips the rebuild and redraw when the height is unchanged; itemHeight starts at 0, so the
	 * constructor's call always applies.
	 */
	public void setItemHeight(int height) {
		if (height == itemHeight) {
			return;
		}
		itemHeight = height;
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, itemHeight);
		notifyDataSetChanged();
	}

	public void setNumColumns(int numColumns) {
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(
					layoutResId, parent, false);
			holder = new GridViewHolder();
			holder.titleBig = (TextView) convertView
					.findViewById(R.id.item_text_big);
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_image);
			holder.title = (TextView) convertView.findViewById(R.id.item_text);
			holder.itemView = (RelativeLayout) convertView
					.findViewById(R.id.item_view);

			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		holder.itemView.setLayoutParams(layoutParams);
		holder.image.getLayoutParams().height = itemHeight;
		// A recycled cell may carry an older height, so the shared params are applied again here.
		if (holder.itemView.getLayoutParams().height != itemHeight) {
			holder.itemView.setLayoutParams(layoutParams);
		}

		// The length is measured before trimming. A 15-character name, even one with a trailing
		// space, goes to the small title view; names of 14 characters or fewer use the big one.
		// The unused view is made INVISIBLE, so it still takes space.
		if ((items.get(position)).name.length()>14) {
			holder.title.setText(items.get(position).name.trim());
			holder.title.setVisibility(View.VISIBLE);
			holder.titleBig.setVisibility(View.INVISIBLE);
		} else {
			holder.titleBig.setText(items.get(position).name.trim());
			holder.titleBig.setVisibility(View.VISIBLE);
			holder.title.setVisibility(View.INVISIBLE);
		}
		// Any exception from resolving the icon name or building the drawable is caught, and the
		// cell is returned without setImageDrawable being called.
		try {
			VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(),
					AppUtils.getDrawableId(context,items.get(position).icon),null);
			holder.image.setImageDrawable(drawable);
		} catch (Exception e) {

		}

		gridView.setBackgroundColor(context.getResources().getColor(
				R.color.transparent));

		return convertView;
	}

	static class GridViewHolder {
		TextView title;
		ImageView image;
		RelativeLayout itemView;
		TextView titleBig;
	}

}
