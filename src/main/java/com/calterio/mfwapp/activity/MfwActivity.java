package com.calterio.mfwapp.activity;

/**
 * The tab tags of the main screen. Fragments hand its first tag (the home tab) to their host's
 * OnActionBarClickListener when the user leaves them.
 */
public class MfwActivity {

	/**
	 * Index 0 is the home tab that fragments hand on when the user leaves them.
	 */
	public static final String[] TAGS = { "home" };
}
