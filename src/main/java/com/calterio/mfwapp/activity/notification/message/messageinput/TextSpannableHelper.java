/*
 * Turns a message string into a SpannableStringBuilder. Server text is split on
 * "[|s|]…[|m|]…[|m|]…[|e|]" markers, and items of colour type get a foreground colour. Input text
 * is split into "@name(digits)" mentions, which are drawn as text bitmaps. In both modes the items
 * are appended in order to mSpannable, and findFace then overlays face images on every "(#name)"
 * code whose name appears in face_name_array. All work happens in the constructor; getSpannable
 * only returns the result.
 */
package com.calterio.mfwapp.activity.notification.message.messageinput;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.fo.export.foConst;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;

import java.util.ArrayList;

/**
 * Spannable工具类，对富文本信息进行处理并格式化SpannableString
 */
public final class TextSpannableHelper {
	
	private boolean mParseEmoji=true;
	/** 文本来源：服务器数据 */
	public static final int TYPE_FROM_SERVER = 0;
	/** 文本来源：用户输入 */
	public static final int TYPE_FROM_INPUT = 1;

	/** @ rich text*/
	private static final int SPANNABLE_TYPE_AT = 200;
	/** color rich text*/
	private static final int SPANNABLE_TYPE_COLOR = 301;

	private boolean isProcessed = false;

	private String mContent;

	private SpannableStringBuilder mSpannable;
	public ArrayList<SpannableItem> mItemList;

	private Context mContext;

	private TextPaint mAtTextPaint;

	private String[] mFaceStringArray;
	/**
	 * Parallel to the face_name_array resource: findFace uses the index of a matching name to pick
	 * the drawable at the same index.
	 */
	public static int mFaceIdArray[] = { R.drawable.face0,
			R.drawable.face1, R.drawable.face2, R.drawable.face3,
			R.drawable.face4, R.drawable.face5, R.drawable.face6,
			R.drawable.face7, R.drawable.face8, R.drawable.face9,
			R.drawable.face10, R.drawable.face11, R.drawable.face12,
			R.drawable.face13, R.drawable.face14, R.drawable.face15,
			R.drawable.face16, R.drawable.face17, R.drawable.face18,
			R.drawable.face19, R.drawable.face20, R.drawable.face21,
			R.drawable.face22, R.drawable.face23, R.drawable.face24,
			R.drawable.face25, R.drawable.face26, R.drawable.face27,
			R.drawable.face28, R.drawable.face29, R.drawable.face30,
			R.drawable.face31, R.drawable.face32,
			};

	/**
	 * 构造方法，将传入数据进行解析转化成SpannableString
	 */
	public TextSpannableHelper(Context context, String content, int dataType) {
		setContext(context);
		mContent = content;
		mSpannable = new SpannableStringBuilder();
		mItemList = new ArrayList<SpannableItem>();
		mFaceStringArray = MfwApp.getInstance().getResources()
				.getStringArray(R.array.face_name_array);
		if (dataType == TYPE_FROM_SERVER) {
			dealHyperText();
			createHyperSpannable();
		}
		if (dataType == TYPE_FROM_INPUT) {
			dealAtText();
			createInputSpannable();
		}
		// This constructor always looks for faces; the four-argument one does so only when
		// matchEmoji is true.
		findFace();
	}

	public TextSpannableHelper(Context context, String content, int dataType,
			boolean matchEmoji) {
		setContext(context);
		mContent = content;
		mSpannable = new SpannableStringBuilder();
		mItemList = new ArrayList<SpannableItem>();
		mParseEmoji = matchEmoji;
		mFaceStringArray = MfwApp.getInstance().getResources()
				.getStringArray(R.array.face_name_array);
		if (dataType == TYPE_FROM_SERVER) {
			dealHyperText();
			createHyperSpannable();
		}
		if (dataType == TYPE_FROM_INPUT) {
			dealAtText();
			createInputSpannable();
		}
		if(matchEmoji){
			findFace();
		}
	}

	private void setContext(Context context) {
		mContext = context;
	}

	/**
	 * 将字符串进行拆解，分解得到内容、类型、数值
	 */
	private void dealHyperText() {
		int start = 0;
		int end = 0;
		int next = 0;
		while (true) {
			// Splits server text into items. For "a[|s|]x[|m|]5[|m|]301[|e|]b" the items are "a"
			// as plain text, "x" with type 301 and value "5", and "b" as plain text.
			start = mContent.indexOf("[|s|]", next);
			if (start >= 0) {
				if (start > next) {
					mItemList.add(new SpannableItem(mContent.substring(next,
							start), 0, null));
				}
				end = mContent.indexOf("[|e|]", start);
				// With no closing marker, the rest of the text becomes plain and next moves to the
				// end, so the next search fails and the loop stops.
				if (end < 0) {
					mItemList.add(new SpannableItem(mContent.substring(start),
							0, null));
					next = mContent.length();
					continue;
				}
				String[] items = mContent.substring(start + "[|s|]".length(),
						end).split("\\[\\|m\\|\\]");
				next = end + "[|e|]".length();
				// A segment without exactly three parts is dropped, and so is one whose type fails
				// Integer.valueOf, because next has already moved past it.
				if (items.length != 3) {
					continue;
				}
				try {
					mItemList.add(new SpannableItem(items[0], Integer
							.valueOf(items[2]), items[1]));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				break;
			}
		}
		if (next < mContent.length()) {
			mItemList.add(new SpannableItem(mContent.substring(next), 0, null));
		}
	}

	private void dealAtText() {
		int start = 0;
		int end = 0;
		int next = 0;
		while (true) {
			start = mContent.indexOf("@", next);
			if (start >= 0) {
				if (start > next) {
					mItemList.add(new SpannableItem(mContent.substring(next,
							start), 0, null));
				}
				// A mention runs from the last "@" before the next ")" to that ")"; for "@Tom(42)"
				// the item is "@Tom(42)" with id "42".
				end = mContent.indexOf(")", start);
				if (end < 0) {
					mItemList.add(new SpannableItem(mContent.substring(start),
							0, null));
					next = mContent.length();
					continue;
				}
				// For "@a @Tom(42)" the search starts at "@a" but the last "@" before ")" is at
				// "@Tom", so "@a " becomes plain text and the mention starts at "@Tom".
				int lastAt = mContent.lastIndexOf("@", end);
				if (lastAt > start) {
					mItemList.add(new SpannableItem(mContent.substring(start,
							lastAt), 0, null));
					start = lastAt;
				}
				String si = mContent.substring(start, end+1);
				next = end + 1;
				int atIndex = si.indexOf("(");
				// A segment with no "(" gets -1 here and stays plain; an empty or non-digit id,
				// such as "@a()" or "@a(x)", also stays plain.
				if (atIndex <= 0) {
					mItemList.add(new SpannableItem(si, 0, null));
					continue;
				}
				String idString = si.substring(atIndex+1, si.length()-1);
				if(idString.matches("[0-9]+")){
					mItemList.add(new SpannableItem(si, SPANNABLE_TYPE_AT, null));
				}else{
					mItemList.add(new SpannableItem(si, 0, null));
				}
			} else {
				break;
			}
		}
		if (next < mContent.length()) {
			mItemList.add(new SpannableItem(mContent.substring(next), 0, null));
		}
	}

	/**
	 * 根据类型来创建SpannableString
	 */
	private void createHyperSpannable() {
		int _start = 0;
	
		for (SpannableItem i : mItemList) {
			_start = mSpannable.length();
			mSpannable.append(i.mContent);
			switch (i.mType) {
			case SPANNABLE_TYPE_COLOR:
				// The colour comes from the item's value parsed as an integer; a value that does
				// not parse would throw here.
				mSpannable.setSpan(
						new ForegroundColorSpan(Integer.valueOf(i.mValue)),
						_start, _start + i.mContent.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
		

			default:
				break;
			}
		}
	}

	/**
	 * 对输入的字符串进行相应的格式化
	 */
	private void createInputSpannable() {
		int _start = 0;
		for (SpannableItem i : mItemList) {
			_start = mSpannable.length();
			mSpannable.append(i.mContent);
			switch (i.mType) {
			case SPANNABLE_TYPE_AT:
				// The image spans the whole "@Tom(42)" item but draws only "@Tom " (the text
				// before the last "(" plus a space), so the id stays in the string but is not
				// shown.
				mSpannable.setSpan(
						new ImageSpan(null, makeTextBitmap(i.mContent.substring(0, i.mContent.lastIndexOf("("))+" ")),
						_start, _start + i.mContent.length(),
						 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			default:
				break;
			}
		}
	}

	private Bitmap makeTextBitmap(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		// The paint is built once per helper and reused for every mention; its text size is 14
		// scaled by the screen density.
		if (mAtTextPaint == null) {
			mAtTextPaint = new TextPaint();
			mAtTextPaint.setColor(MfwApp.getInstance().getResources().getColor(R.color.spannable_text_color));
			mAtTextPaint.setTextSize(14 * foConst.SCREEN_DENSITY);
			mAtTextPaint.setAntiAlias(true);
		}

		float width = mAtTextPaint.measureText(text);
		float ascent = mAtTextPaint.ascent();
		float descent = mAtTextPaint.descent();
		// The bitmap is as wide as the measured text and as tall as descent minus ascent. Drawing
		// at y = -ascent places the tops of the glyphs at row 0.
		float height = descent - ascent;
		Bitmap bm = Bitmap.createBitmap((int) Math.ceil(width), (int) Math
				.ceil(height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		canvas.drawText(text, 0, -ascent, mAtTextPaint);
		// DENSITY_NONE keeps the bitmap from being rescaled, because its size already includes the
		// density.
		bm.setDensity(Bitmap.DENSITY_NONE);

		return bm;
	}
	
	private void findFace() {
		Bitmap bm = null;
		int end = -1;
		int start = 0;
		String strContent = mSpannable.toString();
		if(mParseEmoji){
		}
		// search face codes of the form (#name)
		while (true) {
			// The search runs over the finished text, so face codes are found in either mode,
			// including inside mention or colour items.
			start = strContent.indexOf("(#", start);
			if (start < 0) {
				break;
			}
			end = strContent.indexOf(")", start);
			if (end >= 0) {
				String faceStr = strContent.substring(start+2, end);
				for(int i=0;i<mFaceStringArray.length;i++){
					// Only names found in the array get an image; any other "(#...)" stays as
					// text.
					if(mFaceStringArray[i].equals(faceStr)){
						bm = BitmapFactory.decodeResource(MfwApp.getInstance().getResources(), mFaceIdArray[i]);
						mSpannable.setSpan(new ImageSpan(null,bm, ImageSpan.ALIGN_BASELINE),
								start, end+1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						break;
					}
				}
			}
			// Moving on by 2 rather than past ")" means a "(#" that appears inside an earlier
			// unmatched code is still checked.
			start += 2;
		}
		
	}
	/**
	 * 获取转化好的SpannableString
	 */
	public SpannableStringBuilder getSpannable() {
		// Returns the helper's own builder, with all spans already applied by the constructor.
		return mSpannable;
	}

	/**
	 * Span元素
	 */
	public class SpannableItem {

		public String mContent;
		/**
		 * 0 means plain text; SPANNABLE_TYPE_AT and SPANNABLE_TYPE_COLOR select the spans, and
		 * mValue holds the colour value for server items.
		 */
		public int mType;
		public String mValue;

		public SpannableItem(String content, int type, String value) {
			this.mContent = content;
			this.mType = type;
			this.mValue = value;
		}
	}
}
