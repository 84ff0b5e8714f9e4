/*
 * Image view whose mask, built by createCircleBitmap for MaskedImageView, is an opaque black oval
 * filling the view's bounds on a transparent bitmap of the same size.
 */
package com.welrazo.comicpi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 可以画出圆的图片，其实就是在原来的图片上画了一个背景为透明，圆为不透明的一个大小适中的圆
 */
public class CircularImage extends MaskedImageView {
	
	public CircularImage(Context context) {
		super(context);
	}
	
	public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	public Bitmap createCircleBitmap() {
		// Bitmap.createBitmap throws on a zero width or height, so this must run after layout; a
		// view that is not square gives an ellipse rather than a circle.
		Bitmap srcBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
	  
  	    //构建一个Canvas，参数是空的Bitmap对象，目的是可以操作Dst层
  	    Canvas out = new Canvas(srcBitmap);
  	    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);  
  	    paint.setColor(0xFF000000);// 不显示透明色  
  	    out.drawOval(
  	    		new RectF(0, 0,getWidth(),
  	    				getHeight()), paint);
		
		return srcBitmap;
	}
}
