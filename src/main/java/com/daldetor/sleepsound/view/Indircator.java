/*
 * A page indicator that draws count dots in a row centered horizontally, with the dot at index
 * current in white and the others in translucent white. onMeasure stores the measured size for
 * onDraw, and setCount and setCurrent each store their value and request a redraw.
 */
package com.daldetor.sleepsound.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.daldetor.sleepsound.util.Display;

public class Indircator extends View{

	private int count = 1;
	private int current = 0;
	private int width;
	private int height;
	private Paint paint = null;
	private int radius = 0;
	
	public Indircator(Context context) {
		super(context);
		init();
	}
	
	public Indircator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public Indircator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private void init() {
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		
		// The dot radius is 4 dp converted to pixels, and it also sets the spacing, since dot
		// centers lie four radii apart.
		radius = Display.dpToPx(getContext(), 4);
	}
	
	@Override
    public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int centerX = width / 2;
		
		// left is the first dot's center, and dots are spaced 4*radius apart around centerX. With
		// width 200, radius 4 and count 3, the centers are at 92, 100 and 108.
		int left = centerX - (count - 1) * 2 * radius;
		
		for (int i = 0; i < count; i++) {
			
			// If current falls outside 0 to count - 1, no dot is white and all of them draw dim.
			if(i == current){
				paint.setColor(Color.WHITE);
			}else{
				paint.setColor(Color.parseColor("#2cffffff"));
			}
			// Each dot's center sits one radius below the top, so the dots touch the top edge; the
			// stored height is not used.
			canvas.drawCircle(left, radius, radius, paint);
			left += radius * 4;
		}
		
	}
	
	public void setCount(int count) {
		this.count = count;
		invalidate();
	}
	
	public void setCurrent(int current) {
		this.current = current;
		invalidate();
	}
}
