// Stand-in for the ad SDK's banner view, written for this project: a plain grey box of the
// banner's size, so the settings screens lay out as with a real banner. It shows no ad and
// contacts no ad service.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private final int width;
	private final int height;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		width = (int) (size.width * density);
		height = (int) (size.height * density);
		setBackgroundColor(Color.GRAY);
	}

	// The banner's own size where the parent leaves it free: a plain View would take all the room
	// that WRAP_CONTENT is offered
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	public void loadAd(AdRequest request) {
	}
}
