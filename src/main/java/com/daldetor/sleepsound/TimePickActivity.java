/*
 * Lets the user pick an hour and a minute on two wheel pickers and returns the choice to the
 * caller. Starting values come from the launching intent and fall back to 00 and 30. Save returns
 * both values as two-digit strings in the extras hour and minu with RESULT_OK, while unsave and
 * back return RESULT_CANCELED with no data.
 */
package com.daldetor.sleepsound;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daldetor.sleepsound.base.BaseActivity;
import com.daldetor.sleepsound.view.PickerView;

import java.util.ArrayList;

public class TimePickActivity extends BaseActivity {


    public PickerView firstPicker;
    public PickerView secondPicker;
    String defaultHour = "00";//00-23
    String defaultMinu = "30";//00-59

    @Override
    public void onBackPressed() {
        // Back returns the same cancelled result as the unsave button.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_pick);
        getData();
        init();
    }


    /**
     * Must run before init, because initPicker selects these values. A missing extra keeps its
     * default, and an exception while reading the intent is printed and leaves both defaults in
     * place.
     */
    private void getData() {
        try {
            Intent intent = this.getIntent();
            // The incoming "hour" and "minu" extras, when given, replace the defaults. They should
            // be zero-padded like the picker entries, e.g. "07" rather than "7".
            defaultHour = intent.hasExtra("hour") ? intent.getStringExtra("hour") : defaultHour;
            defaultMinu = intent.hasExtra("minu") ? intent.getStringExtra("minu") : defaultMinu;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init() {
        firstPicker = findViewById(R.id.pickerFirst);
        secondPicker = findViewById(R.id.pickerSecond);
        initPicker();
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The picker's selected strings are returned as they are, so they keep the
                // zero-padded form of the entries, e.g. "07".
                intent.putExtra("hour", firstPicker.getSelectedItem());
                intent.putExtra("minu", secondPicker.getSelectedItem());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.unsave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Entries are two-digit strings, so 5 becomes "05". Each picker gets its data before its
     * selection, since setSelected looks the value up among those entries.
     */
    private void initPicker() {
        ArrayList<String> first = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                first.add("0" + i);
            } else {
                first.add(i + "");
            }
        }
        firstPicker.setData(first);
        firstPicker.setSelected(defaultHour);

        ArrayList<String> second = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                second.add("0" + i);
            } else {
                second.add(i + "");
            }
        }
        secondPicker.setData(second);
        secondPicker.setSelected(defaultMinu);
    }
}
