/*
 * Draws the view's drawable cut to a circle: onDraw paints the drawable into an offscreen bitmap
 * the size of the view, then fills a circle with that bitmap through a shader. Nothing is drawn
 * while there is no drawable or the view has no width or height.
 */
package com.selritra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An ImageView that draws its picture cut to a circle.
 */
public class CircleImageView extends ImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(bitmapCanvas);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The circle is centred and its radius is half the shorter side: a 200 by 100 view gets
		// centre (100, 50) and radius 50, leaving the corners bare.
		canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
	}
}
