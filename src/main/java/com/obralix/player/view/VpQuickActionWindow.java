/*
 * Builds a PopupWindow from the quickaction layout; addItem inflates one quickaction_item per
 * action into the R.id.quickaction track. show measures the content to decide its placement, so
 * items have to be added before show. The popup's top goes at the rect's bottom, or its bottom at
 * the rect's top when the rect's centre lies below the middle of the anchor's root view.
 */
package com.obralix.player.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easy.video.player.R;

/**
 * A row of actions (icon and text each) in a popup anchored at a list row: below the row, or
 * above it when the row sits in the lower half of the window.
 */
public class VpQuickActionWindow extends PopupWindow {

	private final Context mContext;
	private final View mAnchor;
	/**
	 * Passed straight to showAtLocation with NO_GRAVITY, so its left and its top or bottom are
	 * used as window coordinates.
	 */
	private final Rect mRect;
	private final LinearLayout mTrack;

	public VpQuickActionWindow(Context context, View anchor, Rect rect) {
		super(context);
		mContext = context;
		mAnchor = anchor;
		mRect = rect;
		View root = LayoutInflater.from(context).inflate(R.layout.quickaction, null);
		mTrack = (LinearLayout) root.findViewById(R.id.quickaction);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background keeps the layout's look while giving the popup the background
		// it needs for outside touches to dismiss it.
		setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void addItem(int icon, int text, View.OnClickListener listener) {
		// Inflated against the track with attachToRoot false, so it gets LinearLayout layout
		// params, then added by hand below.
		View item = LayoutInflater.from(mContext).inflate(R.layout.quickaction_item, mTrack, false);
		((ImageView) item.findViewById(R.id.quickaction_icon)).setImageResource(icon);
		((TextView) item.findViewById(R.id.quickaction_text)).setText(text);
		item.setOnClickListener(listener);
		mTrack.addView(item);
	}

	public void show() {
		View root = getContentView();
		// UNSPECIFIED lets the content take its full wrap-content height, which is needed to place
		// it above a row.
		root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int windowHeight = mAnchor.getRootView().getHeight();
		// In a 1920 px window, a row at 1500..1600 has centre 1550 > 960, so 300 px of content
		// gets y = 1200; a row at 100..200 gets y = 200.
		int y = mRect.centerY() > windowHeight / 2 ? mRect.top - root.getMeasuredHeight() : mRect.bottom;
		showAtLocation(mAnchor, Gravity.NO_GRAVITY, mRect.left, y);
	}
}
