/*
 * Wheel adapter that colours one item. getItem records the index being built just before the
 * parent class configures its text view, and configureTextView compares that index with the one
 * given to the constructor. The order of those two calls is what ties the highlight to the right
 * row.
 */
package com.jalmeren.jalmeren.managers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Numeric wheel items from min to max in which the item at index current is highlighted.
 */
public class DateNumericAdapter extends NumericWheelAdapter {

	private final int currentValue;
	private int currentItem;

	public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
		super(context, minValue, maxValue);
		this.currentValue = current;
		setTextSize(16);
	}

	@Override
	protected void configureTextView(TextView view) {
		super.configureTextView(view);
		// Only the item whose index equals current gets the highlight colour; every other item
		// keeps the colour set by the parent class.
		if (currentItem == currentValue)
			view.setTextColor(0xFF0000F0);
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// Must be stored before super.getItem, which calls configureTextView while it builds the
		// view.
		currentItem = index;
		return super.getItem(index, cachedView, parent);
	}
}
