// Stand-in for the SlidingMenu library, which no registry serves: only what view/Menu calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One container in the activity's window holds the menu behind and the activity's content above;
 * showMenu() slides the content aside, leaving the behind offset of it in sight, and showContent()
 * brings it back. Only touch mode 2 (none), the one the app uses, is supported: the menu opens
 * from code alone.
 */
public class SlidingMenu extends FrameLayout {

	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout above;
	private final View shadow;
	private View menu;
	private int behindOffset;

	public SlidingMenu(Activity activity) {
		super(activity);
		above = new FrameLayout(activity);
		shadow = new View(activity);
		shadow.setVisibility(GONE);
	}

	public void setMenu(int layoutRes) {
		menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		menu.setVisibility(GONE);
		addView(menu, 0);
	}

	/** Moves the activity's content into this container and puts the container in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		above.addView(content);
		addView(above);
		addView(shadow);
		contentParent.addView(this);
	}

	public void setBehindOffsetRes(int dimenRes) {
		behindOffset = getResources().getDimensionPixelSize(dimenRes);
		((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int dimenRes) {
		shadow.setLayoutParams(new LayoutParams(getResources().getDimensionPixelSize(dimenRes),
				LayoutParams.MATCH_PARENT));
	}

	public void setShadowDrawable(int drawableRes) {
		shadow.setBackgroundResource(drawableRes);
	}

	public void showMenu() {
		float x = getWidth() - behindOffset;
		menu.setVisibility(VISIBLE);
		above.setTranslationX(x);
		shadow.setTranslationX(x - shadow.getLayoutParams().width);
		shadow.setVisibility(VISIBLE);
	}

	public void showContent() {
		above.setTranslationX(0);
		shadow.setVisibility(GONE);
		menu.setVisibility(GONE);
	}
}
