package com.calretro.busquerysystemcta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowOneStopActivity.class)
                .putExtra("ETIME", Integer.parseInt(System.getProperty("etime", "45")))
                .putExtra("ETEXT", System.getProperty("etext", ""));
        Activity activity = Robolectric.buildActivity(ShowOneStopActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView unit = activity.findViewById(R.id.tvEstimateUnit);
        System.out.println("Circle: " + ((TextView) activity.findViewById(R.id.tvEstimate)).getText()
                + (unit.getVisibility() == View.VISIBLE ? " " + unit.getText() : ""));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(R.id.tvCustomDialogTitleMain)).getText()
                    + "\n" + ((TextView) dialog.findViewById(R.id.tvAdaptorConfirmText)).getText());
            View dialogView = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/screen.png");
    }
}
