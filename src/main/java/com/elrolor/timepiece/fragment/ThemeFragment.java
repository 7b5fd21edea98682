/*
 * Shows one drawable resource as a full-page image. The owner must call setImageId before the view
 * is created, because onCreateView reads imageId once and the value is not kept in the fragment's
 * arguments.
 */
package com.elrolor.timepiece.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 主题页：整页显示主题图片。
 */
public class ThemeFragment extends Fragment {

	private int imageId;

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		// CENTER_CROP fills the page and crops the overflow instead of leaving bars.
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageResource(imageId);
		return image;
	}
}
