/*
 * Draws a circular progress ring with an icon spinning in its center, and redraws itself about
 * every 33 ms until destroy is called. onMeasure sizes the ring from the measured size, and
 * setProgress sets how much of the ring is bright. draw paints a faint full circle, then a white
 * arc from the top, then the icon turned a further 10 degrees each frame.
 */
package com.daldetor.sleepsound.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.daldetor.sleepsound.R;
import com.daldetor.sleepsound.util.Display;

public class CircleProgressView extends View{

	private int radius;
	private int border = 6;
	private RectF oval;
	private Point point;
	private Bitmap center = null;
	private boolean isHaveStarted = true;
	private Handler mHandler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			invalidate();
		}
	};
	private int max = 100;
	private Paint paint = null;
	private int progress = 0;
	private int rotate = 0;
	
	public CircleProgressView(Context context) {
		super(context);
		init();
	}
	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int pw = MeasureSpec.getSize(widthMeasureSpec);
		int ph = MeasureSpec.getSize(heightMeasureSpec);
		
		// The radius comes from the width alone, inset by the stroke width; with a measured width
		// of 100 px and border 4 px, the radius is 46.
		radius = pw / 2 - border;
		point = new Point(pw / 2, ph / 2);
		oval = new RectF( border, border, pw - border, ph - border);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private void init() {
		// Converts 2 dp to pixels, replacing the default of 6 before any measuring; the same value
		// is both the ring's inset and its stroke width.
		border = Display.dpToPx(getContext(), 2);
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(border);
		}
		
		if (center == null) {
			center = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_music);
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if(point != null){
			try{
				paint.setColor(Color.parseColor("#7dffffff"));
				canvas.drawCircle(point.x, point.y, radius, paint);

				paint.setColor(Color.parseColor("#ffffff"));
				// The sweep starts at -90 degrees, which is the top, and runs clockwise; the 1.0f
				// keeps the division from truncating, so progress 25 of max 100 gives a 90-degree
				// quarter ring.
				canvas.drawArc(oval, -90, progress * 1.0f / max * 360 , false, paint);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		canvas.save();
		canvas.rotate(rotate, point.x, point.y);
		canvas.drawBitmap(center, point.x - center.getWidth() / 2, point.y - center.getHeight() / 2,null);
		canvas.restore();
		// Each frame turns the icon 10 degrees and wraps at 360, so at one frame per 33 ms it
		// makes a full turn in about 1.2 seconds.
		rotate += 10;
		rotate %= 360;
		if (isHaveStarted){
			// The runnable only calls invalidate, which leads to draw running again, so this post
			// keeps the animation looping until destroy clears the flag and removes the pending
			// post.
			mHandler.postDelayed(runnable , 33);
		}
		
	}
	
	public void destroy(){
		isHaveStarted = false;
		mHandler.removeCallbacks(runnable);
	}
	
	public void setProgress(int progress) {
		this.progress = progress;
		// Only values above max are clamped; a negative progress is kept as given.
		if(this.progress > max){
			this.progress = max;
		}
	}
	
}
