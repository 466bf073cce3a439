/*
 * Exercises the image crop screen in native graphics mode, so bitmaps are really decoded, drawn
 * and read back pixel by pixel. The helper start opens the screen on a file path and then runs the
 * work posted during setup. One test writes a two-colour 800x600 PNG, checks how it fits the
 * square frame, and checks that confirming returns a 640x640 crop. The other test confirms with a
 * missing file and expects a toast instead of a result.
 */
package com.calterio.mfwapp.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.fo.export.foConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutImageActivityTest extends MfwAppTestBase {

    private CutImageActivity start(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutImageActivity.class)
                .putExtra("image", path);
        CutImageActivity activity = Robolectric.buildActivity(CutImageActivity.class, intent)
                .setup().get();
        // Runs what setup posted to the main thread; without it the view may not yet have its size
        // or drawable when the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsThePictureInTheSquareFrameAndConfirmReturnsA640Crop() throws Exception {
        // 800x600, left half red, right half blue
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // Blue fills x 400 to 800, so the colour boundary sits at the picture's horizontal middle.
        canvas.drawRect(400, 0, 800, 600, blue);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        CutImageActivity activity = start(file.getPath());
        CutImageView view = (CutImageView) activity.findViewById(R.id.cutiamge_scaleimage);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(800, shown.getWidth());
        assertEquals(600, shown.getHeight());
        // the 300dp square frame, centred in the view, is covered by the picture's shorter side
        float side = Math.round(300 * foConst.SCREEN_DENSITY);
        RectF frame = new RectF((view.getWidth() - side) / 2, (view.getHeight() - side) / 2,
                (view.getWidth() + side) / 2, (view.getHeight() + side) / 2);
        RectF drawn = new RectF(0, 0, 800, 600);
        // Mapping the picture's bounds through the image matrix gives where it is drawn on screen.
        // Its height should equal the frame side because 600 is the shorter side and is scaled to
        // fill the frame exactly.
        view.getImageMatrix().mapRect(drawn);
        assertEquals(side, drawn.height(), 1f);
        // Grows the drawn rectangle by one pixel on each side, so rounding in the matrix cannot
        // fail the containment check.
        drawn.inset(-1, -1);
        assertTrue(drawn + " covers " + frame, drawn.contains(frame));

        activity.findViewById(R.id.cutiamge_bottombar_confirmbutton).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The crop's file comes back as the path extra of the result intent.
        Bitmap crop = BitmapFactory.decodeFile(shadow.getResultIntent().getStringExtra("path"));
        assertEquals(640, crop.getWidth());
        assertEquals(640, crop.getHeight());
        // the frame holds the picture's middle 600x600: red on the left, blue on the right
        assertEquals(Color.RED, crop.getPixel(40, 320));
        assertEquals(Color.BLUE, crop.getPixel(600, 320));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmWithAMissingFileShowsItsMessage() {
        CutImageActivity activity = start(new File("/no/such/photo.jpg").getPath());
        activity.findViewById(R.id.cutiamge_bottombar_confirmbutton).performClick();
        // Confirming reports the missing file in a toast, and the screen stays open instead of
        // returning a result.
        assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
