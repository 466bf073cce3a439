package com.calterio.uniloginsdk;

import android.app.Activity;

/**
 * Completes a third-party login the server does not know yet. UniLogin.thirdPartyLogin starts it
 * (NEW_TASK) with the extras header, nickname, type, appkey, token, uid, expiresin (long) and
 * unionid. Its screen (nickname and email, binding through connect.php) comes with the account
 * screens; here it is the activity UniLogin names.
 */
public class CompletedInfoActivity extends Activity {
}
