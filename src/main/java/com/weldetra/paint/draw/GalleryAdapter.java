package com.weldetra.paint.draw;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page per image file, decoded from directory + file name. The list is null before the first
 * save, and then there are no pages.
 */
public class GalleryAdapter extends PagerAdapter {

	Context context;
	String[] imagesName;
	String directory;

	public GalleryAdapter(Context context, String[] imagesName, String directory) {
		this.context = context;
		this.imagesName = imagesName;
		this.directory = directory;
	}

	@Override
	public int getCount() {
		return imagesName == null ? 0 : imagesName.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setImageBitmap(BitmapFactory.decodeFile(directory + imagesName[position]));
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
