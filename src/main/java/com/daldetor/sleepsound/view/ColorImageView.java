/*
 * An ImageView that tints itself by selection state: selected applies a fully transparent filter
 * so the image shows as drawn, and unselected applies a fixed grey-blue tint. No tint is applied
 * until setSelected is first called.
 */
package com.daldetor.sleepsound.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ColorImageView extends ImageView {

	public ColorImageView(Context context) {
		super(context);
	}
	
	public ColorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ColorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if(selected){
			this.setColorFilter(0);
		}else{
			this.setColorFilter(Color.parseColor("#737f9d"));
		}
	}
}
