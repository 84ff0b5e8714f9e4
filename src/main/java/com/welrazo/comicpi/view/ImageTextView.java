/*
 * Compound button made of an image and a text label from view_image_text_button. It is set up from
 * image_text_view XML attributes, and its setters then pass straight through to the inner views.
 */
package com.welrazo.comicpi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrazo.comicpi.R;

public class ImageTextView extends RelativeLayout {

	private ImageView imageView;
	private TextView textView;

	public ImageTextView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor inflates the layout and sets imageView and textView, and the setters
	 * below rely on both.
	 */
	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(
				R.layout.view_image_text_button, this, true);

		imageView = (ImageView) findViewById(R.id.image_text_image);
		textView = (TextView) findViewById(R.id.image_text_text);

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.image_text_view);
		int imageResId = array.getResourceId(R.styleable.image_text_view_image, 0);
		// A resource id of 0 means the attribute is absent, so the image or text from the layout
		// stays.
		if (imageResId > 0) {
			imageView.setImageResource(imageResId);
		}
		int stringResId = array.getResourceId(R.styleable.image_text_view_text, 0);
		if (stringResId > 0) {
			textView.setText(stringResId);
		}
		// The colour is always applied, falling back to 0xff484848 when it is unset.
		int textColor = array.getColor(R.styleable.image_text_view_textColor, 0xff484848);
		textView.setTextColor(textColor);

		array.recycle();

		// Clickable and focusable so the group itself takes presses and focus like a button.
		setClickable(true);
		setFocusable(true);
	}

	public void setImageResource(int resId) {
		imageView.setImageResource(resId);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setText(int resId) {
		textView.setText(resId);
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	public void setTextSize(float size) {
		textView.setTextSize(size);
	}
}
