package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import backend.Backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part, with Robolectric standing in for the phone: with the server's stand-in running,
 * it starts the app's launcher activity as a launcher would, follows the activity that the splash
 * starts, lets the main screen load its grids and saves a picture of the screen as
 * target/main-screen.png. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // A phone's runtime sets up its native graphics before any app runs; here the first
            // picture decoded from a file does it, and it must not happen on several threads at
            // once, as the grid's picture loads would.
            File png = File.createTempFile("warm-up", ".png");
            png.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            try (FileInputStream in = new FileInputStream(png)) {
                BitmapFactory.decodeFileDescriptor(in.getFD());
            }
            Activity splash = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                run(50);
                next = shadowOf(splash).getNextStartedActivity();
            }
            Activity main = launch(next);
            for (int i = 0; i < 200 && !picturesShown(main.findViewById(context.getResources()
                    .getIdentifier("gridView", "id", context.getPackageName()))); i++) {
                run(50);
            }
            View screen = main.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/main-screen.png: " + main.getClass().getSimpleName());
        } finally {
            backend.stop();
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean picturesShown(GridView grid) {
        return grid != null && grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(0)).getDrawable() != null;
    }

    private static void run(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
