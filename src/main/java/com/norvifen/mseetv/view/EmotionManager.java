/*
 * Builds an emoticon keyboard for one EditText. initEmotion splits SmileUtils.COUNT emoticons into
 * pages of 20, each a 7-column grid ending in a delete cell, with one dot per page that lights
 * when its page is selected. Taps insert an emoticon's code as styled text at the cursor, or
 * delete backwards by whole codes. setLengthAndAtFilter uses the same EditText, so it must be
 * called after initEmotion.
 */
package com.norvifen.mseetv.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvifen.mseetv.module.helpmap.HelpMapAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Emoticon panel: pages of emoticon grids in a ViewPager with page dots. A tap inserts the
 * emoticon at the cursor of the EditText; the last cell of each page deletes backwards.
 */
public class EmotionManager {

	private static final int PER_PAGE = 20;
	private static final int MAX_LENGTH = 60;

	private Context context;
	private EditText editText;

	public EmotionManager(Context context) {
		this.context = context;
	}

	public void initEmotion(EditText et, ViewPager pager, final LinearLayout dots) {
		this.editText = et;
		final List<View> pages = new ArrayList<View>();
		// Ceiling division: 45 emoticons give (45 + 19) / 20 = 3 pages, the last holding 41..45.
		int pageCount = (SmileUtils.COUNT + PER_PAGE - 1) / PER_PAGE;
		// Clears dots from an earlier call so that calling again adds no extra dots.
		dots.removeAllViews();
		for (int p = 0; p < pageCount; p++) {
			// Page p covers emoticons p*20+1 up to the smaller of (p+1)*20 and COUNT.
			pages.add(newPage(p * PER_PAGE + 1, Math.min((p + 1) * PER_PAGE, SmileUtils.COUNT)));
			View dot = new View(context);
			int size = dp(6);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(0xFFAAAAAA);
			dot.setBackgroundDrawable(shape);
			// Only the first dot starts lit, matching the pager's first page.
			dot.setAlpha(p == 0 ? 1f : 0.4f);
			dots.addView(dot, lp);
		}
		pager.setAdapter(new HelpMapAdapter(pages));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.getChildCount(); i++) {
					dots.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
				}
			}
		});
	}

	/** Grid of the emoticons first..last (1-based), followed by a delete cell. */
	private View newPage(final int first, final int last) {
		GridView grid = new GridView(context);
		grid.setNumColumns(7);
		grid.setGravity(Gravity.CENTER);
		grid.setVerticalSpacing(dp(8));
		grid.setSelector(android.R.color.transparent);
		// One cell per emoticon plus the delete cell, e.g. emoticons 1..20 give 21 cells, three
		// rows of 7.
		final int cells = last - first + 2;
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return cells;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iv = new ImageView(context);
				iv.setLayoutParams(new GridView.LayoutParams(dp(30), dp(30)));
				if (position == cells - 1) {
					iv.setImageResource(android.R.drawable.ic_input_delete);
				} else {
					int id = SmileUtils.getDrawableId(context, first + position);
					// An id of 0 means no drawable was found, and the cell stays empty but still
					// inserts its code when tapped.
					if (id != 0) {
						iv.setImageResource(id);
					}
				}
				return iv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (editText == null) {
					return;
				}
				if (position == cells - 1) {
					deleteBackward();
				} else {
					// getSelectionStart is -1 when there is no selection, so the code then goes in
					// at position 0.
					int start = Math.max(editText.getSelectionStart(), 0);
					editText.getText().insert(start,
							SmileUtils.getSmiledText(context, SmileUtils.getCode(first + position)));
				}
			}
		});
		return grid;
	}

	/** Deletes the emoticon code or the character before the cursor. */
	private void deleteBackward() {
		Editable text = editText.getText();
		int end = editText.getSelectionStart();
		if (end <= 0) {
			return;
		}
		// By default only one character is removed.
		int start = end - 1;
		Matcher m = SmileUtils.CODE.matcher(text.subSequence(0, end));
		// Scans every code match in the text up to the cursor and keeps the one ending exactly at
		// the cursor, so a code just before the cursor is deleted whole.
		while (m.find()) {
			if (m.end() == end) {
				start = m.start();
			}
		}
		text.delete(start, end);
	}

	/** Limits the text to 60 characters, an emoticon counting as one. */
	public void setLengthAndAtFilter() {
		// setFilters replaces any filters already on the EditText, such as a maximum length set in
		// the layout.
		editText.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
						+ dest.subSequence(dend, dest.length());
				// Blocks the edit only when it adds characters (end > start) and the resulting
				// length, as counted by SmileUtils.getContentLength, exceeds 60; deletions always
				// pass, even over the limit.
				if (SmileUtils.getContentLength(result) > MAX_LENGTH && end > start) {
					return "";
				}
				// Returning null keeps the source as typed.
				return null;
			}
		} });
	}

	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
				.getDisplayMetrics());
	}
}
