package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import shopservice.ShopService;

/**
 * Stand-in of the app's host, the Android device, which Robolectric plays here. start() brings up
 * the web service's stand-in, launches the activity that the manifest marks MAIN/LAUNCHER, lets
 * its loads finish, prints what the screen shows and saves a PNG of it under target/. It is run
 * only when asked for: mvn test -Dtest=AppHost. prepare() and settle() are the host's part that
 * the tests share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1500dp")
public class AppHost {

    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();
    private static final AtomicInteger PENDING = new AtomicInteger();

    /**
     * Gives the permissions the manifest asks for, as a user who accepts them, tells the host
     * about media, so that the click sounds play, and runs AsyncTasks one after
     * another on a background thread, as the app's serial executor does, counting them so that
     * settle() knows when all are done.
     */
    public static void prepare() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            PENDING.incrementAndGet();
            SERIAL.execute(() -> {
                try {
                    task.run();
                } finally {
                    PENDING.decrementAndGet();
                }
            });
        });
    }

    /** Runs the main looper until no AsyncTask is left and every result has been applied. */
    public static void settle() {
        for (int i = 0; i < 6000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (PENDING.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("background work did not finish");
    }

    @Test
    public void start() throws Exception {
        prepare();
        ShopService service = ShopService.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            View screen = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();
            settle();
            System.out.println("Screen " + launcher.getSimpleName() + ":");
            print(screen);
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            String file = "target/" + launcher.getSimpleName() + ".png";
            try (OutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the screen: " + file);
        } finally {
            service.stop();
        }
    }

    /** Each field's text, or its hint while empty, and each spinner's choice and its number of entries. */
    private static void print(View view) {
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        } else if (view.getId() != View.NO_ID && (view instanceof TextView || view instanceof Spinner)) {
            String name = view.getResources().getResourceEntryName(view.getId());
            if (view instanceof Spinner) {
                Spinner spinner = (Spinner) view;
                System.out.println("  " + name + ": " + spinner.getSelectedItem() + " (" + spinner.getAdapter().getCount() + " entries)");
            } else {
                TextView field = (TextView) view;
                boolean empty = field.getText().length() == 0 && field instanceof EditText;
                System.out.println("  " + name + ": " + (empty ? "[" + field.getHint() + "]" : field.getText()));
            }
        }
    }
}
