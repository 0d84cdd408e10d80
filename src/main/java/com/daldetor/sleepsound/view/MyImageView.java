/*
 * An ImageView that adds nothing: its three constructors only pass their arguments to the
 * superclass, so it behaves exactly as a plain ImageView.
 */
package com.daldetor.sleepsound.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView{

	public MyImageView(Context context) {
		super(context);
	}
	
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
