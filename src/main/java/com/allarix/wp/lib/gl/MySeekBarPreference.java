/*
 * Keeps the slider at an offset from mMin: the bar runs from 0 to max minus min, and each read
 * adds mMin back. XML attributes set the bounds and suffix. onSetInitialValue either restores the
 * persisted int or writes the default. The dialog builds the slider from mValue, and only a
 * confirmed close persists the value and notifies.
 */
package com.allarix.wp.lib.gl;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * An int preference, stored with persistInt, picked on a slider from minimum to maximum. The row
 * shows the value with labelSuffix after it.
 */
public class MySeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	private int mMin, mMax, mValue;
	private String mSuffix;
	private TextView mCurText;
	private SeekBar mBar;

	public MySeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MySeekBarPreference);
		// Without attributes the range is 0..100 and the suffix is empty.
		mMin = a.getInt(R.styleable.MySeekBarPreference_minimum, 0);
		mMax = a.getInt(R.styleable.MySeekBarPreference_maximum, 100);
		mSuffix = a.getString(R.styleable.MySeekBarPreference_labelSuffix);
		if (mSuffix == null) {
			mSuffix = "";
		}
		a.recycle();
		setDialogLayoutResource(R.layout.slider_preference);
		setWidgetLayoutResource(R.layout.slider_preference_widget);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// A default that can't be read as an int falls back to mMin.
		return a.getInt(index, mMin);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// When nothing is restored, the default is written at once, so the stored int exists from
		// the first bind.
		mValue = restoreValue ? getPersistedInt(mMin) : (Integer) defaultValue;
		if (!restoreValue) {
			persistInt(mValue);
		}
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		((TextView) view.findViewById(R.id.slider_preference_widget)).setText(mValue + mSuffix);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		((TextView) view.findViewById(R.id.slider_min)).setText(mMin + mSuffix);
		((TextView) view.findViewById(R.id.slider_max)).setText(mMax + mSuffix);
		mCurText = (TextView) view.findViewById(R.id.slider_cur);
		mBar = (SeekBar) view.findViewById(R.id.slider_bar);
		// For example, minimum 10, maximum 50 and value 30 give a bar of 0..40 at progress 20.
		mBar.setMax(mMax - mMin);
		mBar.setProgress(mValue - mMin);
		mBar.setOnSeekBarChangeListener(this);
		mCurText.setText(mValue + mSuffix);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		mCurText.setText((progress + mMin) + mSuffix);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * OK stores the slider's value; Cancel keeps the old one.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			int value = mBar.getProgress() + mMin;
			// A listener that returns false vetoes the value, leaving mValue and the stored int
			// unchanged; notifyChanged rebinds the row's label.
			if (callChangeListener(value)) {
				mValue = value;
				persistInt(value);
				notifyChanged();
			}
		}
	}
}
