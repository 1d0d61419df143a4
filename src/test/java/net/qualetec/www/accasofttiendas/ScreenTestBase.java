/*
 * Shared steps for the screen tests: a ShopService started once per test class and stopped after
 * it, the AppHost prepared before each test, and helpers that open screens, type, click, choose
 * spinner entries and answer dialogs and camera requests. Tests write DatoIdTema to the ArchivoSPT
 * preferences before opening a screen, and call settle after each step so that pending replies
 * have reached the screen before they assert.
 */
package net.qualetec.www.accasofttiendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import apphost.AppHost;
import shopservice.ShopService;

/** The host and the web service's stand-in that the screen tests run against, and their shared steps. */
public abstract class ScreenTestBase {

    /**
     * Static so the BeforeClass and AfterClass methods can set it; every test of a class shares
     * one service and the records earlier tests left in it.
     */
    static ShopService service;

    @BeforeClass
    public static void startService() throws Exception {
        service = ShopService.start();
    }

    @AfterClass
    public static void stopService() {
        service.stop();
    }

    @Before
    public void prepareHost() {
        AppHost.prepare();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume; settle then lets whatever
        // loading it started finish.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> screen) {
        // A null intent opens the screen with no extras.
        return open(screen, null);
    }

    static void settle() {
        AppHost.settle();
    }

    static SharedPreferences prefs() {
        // The preferences file where tests store DatoIdTema before opening a screen and read back
        // what a save kept.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ArchivoSPT", Context.MODE_PRIVATE);
    }

    static void click(Activity screen, int id) {
        // performClick runs the listener at once; settle then lets any request it sent get its
        // reply.
        screen.findViewById(id).performClick();
        settle();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Every entry equal to the given one is selected, so with duplicates the last wins; with no
     * match the selection stays and nothing fails.
     */
    static void choose(Activity screen, int id, String entry) {
        Spinner spinner = screen.findViewById(id);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).equals(entry)) {
                spinner.setSelection(i);
            }
        }
        settle();
    }

    static Object selected(Activity screen, int id) {
        return ((Spinner) screen.findViewById(id)).getSelectedItem();
    }

    /** A picture the web service's stand-in keeps, decoded. */
    static Bitmap asset(String path) {
        // Reads the picture the service keeps under that path, such as an uploaded company photo.
        byte[] picture = service.asset(path);
        return BitmapFactory.decodeByteArray(picture, 0, picture.length);
    }

    /** A spinner's entries; the spinner itself must know of them all. */
    static List<Object> entries(Activity screen, int id) {
        Spinner spinner = screen.findViewById(id);
        SpinnerAdapter adapter = spinner.getAdapter();
        // Fails unless the spinner reports as many entries as its adapter holds.
        assertEquals(adapter.getCount(), spinner.getCount());
        List<Object> entries = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            entries.add(adapter.getItem(i));
        }
        return entries;
    }

    static Bitmap shown(Activity screen, int id) {
        Drawable picture = ((ImageView) screen.findViewById(id)).getDrawable();
        // A missing drawable or one that is not a bitmap gives null, which is how tests check that
        // a picture was cleared.
        return picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap() : null;
    }

    /** Presses a button of the dialog shown last: its text is returned. */
    static String pressDialog(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String label = dialog.getButton(button).getText().toString();
        // The label is read before the click, since the click may dismiss the dialog.
        dialog.getButton(button).performClick();
        settle();
        return label;
    }

    /** Presses btnEliminar and answers its question with "SI". */
    static void deleteWithSi(Activity screen) {
        click(screen, R.id.btnEliminar);
        // On this question SI sits on the negative button.
        assertEquals("SI", pressDialog(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("OK. Registro eliminado", dialogText());
    }

    /** Presses btnGuardar and, before the reply arrives, btnRegresar: no dialog may show then. */
    static void saveThenLeave(Activity screen) {
        // No settle between the two clicks, so the save's reply only arrives after btnRegresar was
        // handled.
        screen.findViewById(R.id.btnGuardar).performClick();
        screen.findViewById(R.id.btnRegresar).performClick();
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    static String dialogText() {
        // The result message is read from the positive button's label, as in OK. Registro
        // guardado.
        return ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString();
    }

    /** Answers the camera that the screen started with a thumbnail of that size. */
    static void cameraReturns(Activity screen, int width, int height) {
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        Bitmap thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(0xFF2E7D32);
        // The thumbnail goes back in the data extra, where a camera capture without an output file
        // puts it.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        settle();
    }

    static byte[] jpeg(int width, int height) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF1565C0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality 90 JPEG bytes of one plain colour, used as pictures to pick or to keep in the
        // service.
        picture.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        return bytes.toByteArray();
    }
}
