/*
 * A chat input bar: it inflates a row with a send button, a toggle button and a text field, and a
 * second, detachable panel that pages through face icons. Tapping a face inserts a "(#name)" code
 * at the cursor, and the whole text is rebuilt through TextSpannableHelper in input mode so that
 * face codes and "@name(digits)" mentions show as images. The toggle switches between the soft
 * keyboard and the face panel; mIsFaceInput records which one is active. Send actions pass the
 * text to the SendClickListener and then empty the field.
 */
package com.calterio.mfwapp.activity.notification.message.messageinput;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;

public class MessageInputLayout extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Receives the text when sending; the keyboard send action passes it trimmed, while the send
	 * button passes it unchanged.
	 */
	public interface SendClickListener {
		void onSend(String content);
	}

	public interface OnEditFocusListener {
		void onFocus(boolean hasFocus);
	}

	public interface SendPictureListener {
		void onSendPicture();
	}

	/**
	 * Implemented by mListener and handed to the face adapter, which reports a face by its index
	 * into the face name array, or reports a delete.
	 */
	public interface FaceKeyboardClickListener {
		void onDelClick();

		void onFaceClick(int index);
	}

	private Context mContext;
	private LayoutInflater mInflater;

	private Button mSendBtn;
	private Button mInputMethodBtn;
	private EditText mInputEditText;
	private Button mInputPicBtn;
	private SendClickListener mSendClickListener;
	private SendPictureListener mPictureListener;
	private OnEditFocusListener mFocusListener;
	private InputMethodManager mInput;
	private boolean mIsFaceInput;
	private View mFaceGridLayout;
	private ViewPager mFaceGallery;
	private FaceGridViewAdapter mFaceGridViewAdapter;
	private LinearLayout mIndicatorLayout;
	private String[] mFaceStrings;
	private FaceKeyboardClickListener mListener = new FaceKeyboardClickListener() {

		@Override
		public void onFaceClick(int id) {
			// The inserted code is "(#" + name + ")", which is the name plus 3 characters; for the
			// name "abc" the code "(#abc)" has length 6, so the cursor moves 6 past the old
			// position.
			mFaceStrLen = mFaceStrings[id].length()+3;
			String strOld = mInputEditText.getText().toString();
			int pos = mInputEditText.getSelectionStart();
			String strNew = strOld.substring(0,pos)+"(#"+mFaceStrings[id]+")"+strOld.substring(pos);
			// Re-parsing the whole text rather than inserting a span keeps every face and mention
			// image in the field in step with the new string.
			mInputEditText.setText(new TextSpannableHelper(mContext,strNew,TextSpannableHelper.TYPE_FROM_INPUT)
					.getSpannable());
			mInputEditText.setSelection(mFaceStrLen+pos);
		}

		@Override
		public void onDelClick() {
			// A delete key event removes the character or span before the cursor, just as the
			// keyboard's backspace would.
			mInputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_DEL));
		}
	};
	private int mFaceStrLen;
	private int mAtStrLen;
	private int mCursorPostion;
	private String mLastEditString;

	public MessageInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The row is inflated without a parent and added by hand below, so that the face panel can
		// later be appended after it as a sibling.
		View v = mInflater.inflate(R.layout.input_layout, null);

		mSendBtn = (Button) v.findViewById(R.id.input_send_btn);
		mSendBtn.setOnClickListener(this);
		mInputMethodBtn = (Button) v.findViewById(R.id.input_method_btn);
		mInputMethodBtn.setOnClickListener(this);

		mInputEditText = (EditText) v.findViewById(R.id.input_edit);
		mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the IME send action is handled, and only for non-empty text; returning
				// false leaves the event to the default handling as well.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					if (!TextUtils.isEmpty(v.getText().toString())) {
						mSendClickListener.onSend(mInputEditText.getText()
								.toString().trim());
						hideInputMethod();
						mInputEditText.setText("");
					}
				}
				return false;
			}
		});
		mInputEditText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				return false;
			}
		});
		mInputEditText.setOnClickListener(this);
		mInputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (mFocusListener != null) {
					mFocusListener.onFocus(hasFocus);
				}
			}
		});
		mIsFaceInput = false;

		// These names line up by index with the face drawables in
		// TextSpannableHelper.mFaceIdArray.
		mFaceStrings = mContext.getResources().getStringArray(R.array.face_name_array);
		addView(v);
		// The face panel is built here but stays detached until showFaceInput adds it.
		initFaceGridView();
	}

	private void initFaceGridView() {
		mFaceGridLayout = mInflater.inflate(R.layout.face_viewpager, null);
		mFaceGallery = (ViewPager) mFaceGridLayout
				.findViewById(R.id.face_gallery);
		mIndicatorLayout = (LinearLayout) mFaceGridLayout
				.findViewById(R.id.indicator_layout);
		mFaceGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Each page change redraws the indicator dots for the selected page; the call at
				// the end of this method draws them for page 0.
				mFaceGridViewAdapter.createIndicator(mIndicatorLayout,
						position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mFaceGridViewAdapter = new FaceViewAdapter(mContext,
				mIndicatorLayout,mListener);
		mFaceGallery.setAdapter(mFaceGridViewAdapter);
		mFaceGallery.setVisibility(VISIBLE);
		mIndicatorLayout.setVisibility(VISIBLE);
		mFaceGridViewAdapter.createIndicator(mIndicatorLayout, 0);
	}

	public void setSendClickListener(SendClickListener listener) {
		this.mSendClickListener = listener;
	}

	public void setSendPictureListener(SendPictureListener l) {
		this.mPictureListener = l;
	}

	public void setFocusListener(OnEditFocusListener l) {
	
		this.mFocusListener = l;
	}

	/**
	 * Focus is cleared only when the field holds it, and any exception is printed rather than
	 * passed on.
	 */
	public void clearInputFocus() {
		try {
			if (mInputEditText.hasFocus()) {
				mInputEditText.clearFocus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the cursor at the end of the new text, closes the face panel and opens the keyboard.
	 */
	public void setMsg(String msg) {
		mInputEditText.setText(msg);
		mInputEditText.setSelection(msg.length());
		hideFaceInput();
		showInputMethod();
	}

	public void hideInput() {
		hideInputMethod();
		hideFaceInput();
	}

	/**
	 * Splices addMsg in at the cursor, re-parses the text for mentions and faces, and leaves the
	 * cursor just after the inserted part.
	 */
	public void addAtList() {
		String addMsg = "";
		mAtStrLen = addMsg.length();
		
		String strOld = mInputEditText.getText().toString();
		int pos = mInputEditText.getSelectionStart();
		String strNew = strOld.substring(0,pos)+addMsg+strOld.substring(pos);
		mInputEditText.setText(new TextSpannableHelper(mContext,strNew,TextSpannableHelper.TYPE_FROM_INPUT)
				.getSpannable());
		mInputEditText.setSelection(addMsg.length()+pos);
	}

	private void hideInputMethod() {
		// The InputMethodManager is fetched once and cached in mInput; showInputMethod shares the
		// same cache.
		if (mInput == null) {
			mInput = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (mInput != null) {
			mInput.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
		}
	}

	private void showInputMethod() {
		mInputEditText.requestFocus();
		if (mInput == null) {
			mInput = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (mInput != null) {
			mInput.showSoftInput(mInputEditText, 0);
		}
	}

	private void showFaceInput() {
		// Adds the panel as the last child, below the input row. This is only reached when
		// mIsFaceInput is false, so the panel is never added twice.
		addView(mFaceGridLayout);
		mInputMethodBtn.requestFocus();
		mIsFaceInput = true;
		mInputMethodBtn.setBackgroundResource(R.drawable.comment_input_btn);
	}

	private void hideFaceInput() {
		// The child check lets this run safely from setMsg, hideInput or a text-field tap even
		// when the panel is not shown.
		if (indexOfChild(mFaceGridLayout) >= 0) {
			removeView(mFaceGridLayout);
		}
		mIsFaceInput = false;
		mInputMethodBtn.setBackgroundResource(R.drawable.comment_face_btn);
	}

	@Override
	public void onClick(View v) {
		if (v == mSendBtn) {
			if (mSendClickListener != null) {
				mSendClickListener.onSend(mInputEditText.getText().toString());
				mInputEditText.setText("");
			}
		} else if (v == mInputMethodBtn) {
			// Each toggle hides one input before it shows the other, so the keyboard and the face
			// panel never appear together.
			if (!mIsFaceInput) {
				hideInputMethod();
				showFaceInput();
			} else {
				hideFaceInput();
				showInputMethod();
			}
		} else if (v == mInputPicBtn) {
			hideFaceInput();
			if (mPictureListener != null) {
				mPictureListener.onSendPicture();
			}
		} else if (v == mInputEditText) {
			hideFaceInput();
		}
	}

	/**
	 * Passes its arguments to FaceGridViewAdapter and also keeps its own copies of the context and
	 * indicator layout.
	 */
	private class FaceViewAdapter extends FaceGridViewAdapter {
		private LinearLayout mIndicatorLayout;
		private Context mContext;
		FaceViewAdapter(Context context, LinearLayout layout,
				FaceKeyboardClickListener listener) {
			super(context,layout, listener);
			this.mContext = context;
			this.mIndicatorLayout = layout;
		}

	}
}
