/*
 * A panel of sleep-timer choices. The preset buttons restart the shared countdown with 15, 30, 60
 * or 90 minutes and hide the panel. The custom button opens a time-picking activity. Cancel only
 * hides the panel. Finish stops the countdown and tells listeners it ended by hand.
 */
package com.daldetor.sleepsound.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.daldetor.sleepsound.R;
import com.daldetor.sleepsound.TimePickActivity;
import com.daldetor.sleepsound.util.countDown.CountDownInformer;
import com.daldetor.sleepsound.util.countDown.CountDownTimer;

public class CustomTimerLayout extends ScrollView implements View.OnClickListener{
	
	/**
	 * mins and timers are matched by index, so a button's minutes sit at the same position as its
	 * view id; both arrays must stay the same length and order.
	 */
	public int[] mins = { 15, 30, 60, 90 };
	private int[] timers = { R.id.min15, R.id.min30, R.id.min60, R.id.min90 };
	
	public CustomTimerLayout(Context context) {
		super(context);
	}
	
	public CustomTimerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTimerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		// consume clicks so they don't reach views underneath
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
			}
		});
		
		for (int i = 0; i < timers.length; i++) {
			final int index = i;
			findViewById(timers[i]).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Cancel comes first so any Timer already ticking stops before the remaining
					// time is replaced; for the second button this sets 30 * 60 * 1000 = 1,800,000
					// ms.
					CountDownTimer.getInstance().cancel();
					CountDownTimer.getInstance().setMillisInFuture(mins[index] * 60 * 1000);
					CountDownTimer.getInstance().start();
					setVisibility(View.GONE);
				}
			});
		}
		
		findViewById(R.id.timerCustom).setOnClickListener(this);
		findViewById(R.id.timerCancel).setOnClickListener(this);
		findViewById(R.id.timerFinish).setOnClickListener(this);	
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.timerCancel:
			this.setVisibility(View.GONE);
			break;
		case R.id.timerCustom:
			Intent i = new Intent(getContext(), TimePickActivity.class);
			i.putExtra("hour", "00");
			i.putExtra("minu", "30");
			((Activity) getContext()).startActivityForResult(i, 1);
			break;
		case R.id.timerFinish:
			this.setVisibility(View.GONE);
			CountDownTimer.getInstance().cancel();
			// Passing false marks a manual stop, as opposed to time running out, and cancelling
			// first keeps a tick from arriving after it.
			CountDownInformer.getInstance().notifyFinish(false);
			break;
		}	
	}	

}
