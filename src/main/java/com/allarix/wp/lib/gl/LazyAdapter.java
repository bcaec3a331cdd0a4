package com.allarix.wp.lib.gl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Grid cells of the theme list: the name and a thumbnail that the ImageLoader renders off screen.
 * The adapter works on the caller's list, so sort() orders that list.
 */
public class LazyAdapter extends ArrayAdapter<ColorProfile2> {
	private final Activity activity;
	public final ImageLoader imageLoader;

	public LazyAdapter(Activity a, List<ColorProfile2> items, JokoRenderer renderer) {
		super(a, R.layout.item, items);
		activity = a;
		imageLoader = new ImageLoader(a, renderer);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null) {
			vi = activity.getLayoutInflater().inflate(R.layout.item, parent, false);
		}
		imageLoader.DisplayImage(getItem(position), activity, (ImageView) vi.findViewById(R.id.image),
				(TextView) vi.findViewById(R.id.text), (TextView) vi.findViewById(R.id.text2));
		return vi;
	}

	public void destroyPixelBuffer() {
		imageLoader.destroyPixelBuffer();
	}

	/**
	 * Drops the theme's thumbnail so that the grid renders it again.
	 */
	public void refreshThumbnail(ColorProfile2 p) {
		imageLoader.clearCache(p.prefName);
		notifyDataSetChanged();
	}

	/**
	 * Drops the thumbnails in memory, and with withFiles the saved ones too.
	 */
	public void clearCache(boolean withFiles) {
		if (withFiles) {
			imageLoader.clearEverything();
		} else {
			imageLoader.cache.evictAll();
		}
		notifyDataSetChanged();
	}
}
