package com.calterio.mfwapp.utility;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen-level values (SharedPreferences file "mfw_shared"): popup url, chosen city and dates,
 * the search history. A boolean never stored reads as true ("still to do"): the update prompt
 * and the first-run settings depend on it.
 */
public class SharedPreferencesUtil {

	private static final String PREF_NAME = "mfw_shared";
	private static final String KEY_HISTORY = "search_history";

	private final SharedPreferences mPreferences;

	private SharedPreferencesUtil(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/** A wrapper over the context's preferences (the platform caches the file itself). */
	public static SharedPreferencesUtil getInstance(Context context) {
		// A new wrapper on each call; every wrapper reads and writes the same file.
		return new SharedPreferencesUtil(context);
	}

	public String getString(String key) {
		return mPreferences.getString(key, "");
	}

	public void putString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return mPreferences.getBoolean(key, true);
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	/** The stored search terms, newest first; empty when none. */
	public List<String> getHistoryList() {
		List<String> list = new ArrayList<String>();
		// The history is one JSON array of strings stored under KEY_HISTORY.
		String stored = mPreferences.getString(KEY_HISTORY, null);
		if (stored != null) {
			try {
				JSONArray array = new JSONArray(stored);
				for (int i = 0; i < array.length(); i++) {
					list.add(array.optString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Stored in the list's own order, so the caller keeps newest first; a null list saves an empty
	 * array.
	 */
	public void saveHistoryList(List<String> list) {
		JSONArray array = new JSONArray();
		if (list != null) {
			for (String s : list) {
				array.put(s);
			}
		}
		mPreferences.edit().putString(KEY_HISTORY, array.toString()).commit();
	}

	public int getHistoryListSize() {
		// Parses the whole stored array on each call.
		return getHistoryList().size();
	}

	public void removeHistoryList() {
		mPreferences.edit().remove(KEY_HISTORY).commit();
	}
}
