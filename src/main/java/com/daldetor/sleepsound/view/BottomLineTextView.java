/*
 * A TextView whose text is always drawn underlined: each of the three constructors runs init right
 * after the superclass setup, so the underline holds whether the view is built in code or
 * inflated.
 */
package com.daldetor.sleepsound.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BottomLineTextView extends TextView{

	public BottomLineTextView(Context context) {
		super(context);
		init();
	}

	public BottomLineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BottomLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Underlines all text, keeping the paint's other flags.
	 */
	private void init(){
		getPaint().setFlags(getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); 
	}
	
}
