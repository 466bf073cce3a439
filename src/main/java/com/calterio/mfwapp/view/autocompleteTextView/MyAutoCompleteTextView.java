package com.calterio.mfwapp.view.autocompleteTextView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The search box of the destination picker: an AutoCompleteTextView whose suggestions the screen
 * shows in a list of its own (it listens to the text and asks the server).
 */
public class MyAutoCompleteTextView extends AutoCompleteTextView {

	public MyAutoCompleteTextView(Context context) {
		super(context);
	}

	/**
	 * This constructor is used when the view is inflated from layout XML. The class adds nothing,
	 * so every constructor only passes through.
	 */
	public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
