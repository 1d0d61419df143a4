package net.qualetec.www.accasofttiendas;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What every screen test needs from the host: media for the click sounds, and AsyncTasks run one
 * after another on a background thread (as the app's serial executor runs them), counted so that
 * a test can wait until all of them have finished and posted their results.
 */
public abstract class ScreenTestBase {

    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();
    private static final AtomicInteger PENDING = new AtomicInteger();

    @Before
    public void setUpHost() {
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
    static void settle() {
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

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ArchivoSPT", Context.MODE_PRIVATE);
    }
}
