/*
 * A TextView whose text is always drawn struck through: each of the three constructors runs init
 * right after the superclass setup, so the strike-through holds however the view is created.
 */
package com.daldetor.sleepsound.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class DeleteTextView extends TextView {

	public DeleteTextView(Context context) {
		super(context);
		init();
	}

	public DeleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DeleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Strikes through the text, keeping the paint's other flags.
	 */
	private void init(){
		this.getPaint().setFlags(this.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
	}
	
}
