/*
 * Covers the profile editor: logging in through the real login screen, refusing a blank nickname,
 * choosing an avatar through the album-then-crop path, and saving. It then checks that the new
 * nickname and the uploaded picture reach both the stored login info and the stub server. A second
 * test takes the camera path, which needs a media content provider to answer, so MediaScanner is
 * registered for it. Activity results are fed back by hand through the shadow's receiveResult, in
 * the order the screen starts those activities: picker or camera first, then crop.
 */
package com.calterio.mfwapp.activity.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.common.LoginUserInfo;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.uniloginsdk.LoginCommon;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The settings screen's profile item: PersonalActivity sends a nickname and an avatar file. */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest extends MfwAppTestBase {


    /**
     * Waits for a guest token before logging in, then submits the form and waits for the login
     * screen to finish. The login must succeed before the profile screen can load the user's
     * details.
     */
    private static void logIn(String email, String password) throws Exception {
        waitFor(() -> LoginCommon.getGuestToken() != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        assertTrue(MfwCommon.LOGIN_USER_INFO.isLogin());
    }

    @Test
    public void aNewNicknameAndAvatarAreSentAndSaved() throws Exception {
        logIn("lin@example.com", "travel123");
        PersonalActivity.launch(RuntimeEnvironment.getApplication(), new ClickTriggerModel("更多", "更多", "", "", null));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, started).setup().get();
        ShadowActivity shadow = shadowOf(personal);
        EditText name = (EditText) personal.findViewById(R.id.set_name);
        // The nickname field is filled from the logged-in user's stored name.
        assertEquals("旅行家小林", name.getText().toString());

        // Whitespace only counts as empty, and the save is refused with a toast.
        name.setText("  ");
        personal.findViewById(R.id.topbar_rightbutton_text).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        // the avatar: from the album, then through the system crop into the screen's temp file
        personal.findViewById(R.id.user_photo_profile).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog posts its button's click
        // The neutral button is the album choice; the pick it starts is answered with a fixed
        // media content URI.
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop intent names its output file. The test writes a 50x50 PNG there itself and
        // creates the parent directory first, so the screen finds a picture where it expects one.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        byte[] picture = StubServer.png("new_avatar", 50, 50);
        cropped.getParentFile().mkdirs();
        Files.write(cropped.toPath(), picture);
        // An OK crop result with an empty intent leaves the screen to use the file it named.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());

        name.setText("小林在路上");
        personal.findViewById(R.id.topbar_rightbutton_text).performClick();
        // A successful save finishes the screen, which is the signal that the upload and update
        // are done.
        waitFor(personal::isFinishing);

        assertEquals("修改个人信息成功", ShadowToast.getTextOfLatestToast());
        // A fresh LoginUserInfo loaded from storage shows the change was saved, not only held in
        // memory. Its logo must equal the one in memory.
        LoginUserInfo saved = new LoginUserInfo();
        assertTrue(saved.loadUserInfo());
        assertEquals("小林在路上", saved.mUname);
        assertEquals(MfwCommon.LOGIN_USER_INFO.mUlogo, saved.mUlogo);
        // The new logo address is under the server's avatar path, and fetching it returns exactly
        // the bytes written above, so the uploaded file is the cropped one.
        assertTrue(saved.mUlogo, saved.mUlogo.startsWith(server.url() + "/avatar/"));
        try (InputStream in = new URL(saved.mUlogo).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }
        // The server's first user now holds the new name, and the logo no longer matches that
        // user's original picture.
        JSONObject user = server.dataObject("users.json").getJSONArray("users").getJSONObject(0);
        assertEquals("小林在路上", user.getString("uname"));
        assertFalse(saved.mUlogo.equals(server.img("user_10001")));
    }

    @Test
    public void aCameraPhotoGoesToTheCropWithoutAnErrorToast() throws Exception {
        // Registers MediaScanner under the media authority, so the provider calls made while
        // preparing the camera get answers.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // No login happens here; only the photo path is exercised.
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(personal);
        personal.findViewById(R.id.user_photo_profile).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog posts its button's click
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to EXTRA_OUTPUT and hands back no intent.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        // A null result intent still leads on to the crop step, with no error toast.
        assertEquals("com.android.camera.action.CROP", shadow.getNextStartedActivity().getAction());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** The device's media provider as the camera intent asks it (a file scan that finds no entry). */
    public static class MediaScanner extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * call returns an empty bundle and query returns null, so any lookup finds no entry.
         * insert, delete and update change nothing.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }
}
