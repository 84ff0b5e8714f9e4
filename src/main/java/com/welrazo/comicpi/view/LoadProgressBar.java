/*
 * Loading indicator that inflates view_load_progressbar into itself and starts its frame animation
 * as soon as it is built; every constructor ends in init.
 */
package com.welrazo.comicpi.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrazo.comicpi.R;

public class LoadProgressBar extends LinearLayout {

	public LoadProgressBar(Context context) {
		this(context, null);
	}

	public LoadProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so layout attributes on the XML root are ignored and addView
		// gives default LinearLayout params.
		View view = inflater.inflate(R.layout.view_load_progressbar, null);
		this.addView(view);

		ImageView imageView = (ImageView) findViewById(R.id.loading_image_id);
		// The image's drawable must be an AnimationDrawable, otherwise this cast throws
		// ClassCastException.
		AnimationDrawable drawable = (AnimationDrawable) imageView
				.getDrawable();
		drawable.start();
	}
}
