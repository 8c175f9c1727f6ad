/*
 * Starts the app the same way StopScreenTest.start does. The etime and etext system properties
 * default to 45 and empty. It prints the circle text, renders the window into a bitmap and saves
 * it. It needs native graphics mode so that draw produces real pixels.
 */
package com.calretro.busquerysystemcta;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start example, not part of the test run: the host's part of starting the app. Opens
 * ShowOneStopActivity with -Detime (seconds) and -Detext (status text), prints what the screen
 * shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // A non-numeric etime property makes parseInt throw before the activity starts.
        Activity activity = StopScreenTest.start(Integer.parseInt(System.getProperty("etime", "45")), System.getProperty("etext", ""));
        System.out.println("Circle: " + (StopScreenTest.shown(activity, R.id.tvEstimate) + " "
                + StopScreenTest.shown(activity, R.id.tvEstimateUnit)).trim());
        View screen = activity.getWindow().getDecorView();
        // The bitmap is sized to the decor view as laid out by setup().
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog lives in its own window, so it does not appear in the activity's decor view
        // and has to be drawn separately.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(R.id.tvCustomDialogTitleMain)).getText()
                    + "\n" + ((TextView) dialog.findViewById(R.id.tvAdaptorConfirmText)).getText());
            View dialogView = dialog.getWindow().getDecorView();
            // Centres the dialog. For a 480-wide screen and a 300-wide dialog, it is shifted right
            // by (480 - 300) / 2 = 90.
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // Relative to the working directory. The target folder must already exist, or the stream
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/screen.png");
    }
}
