/*
 * Drives the company setup screen, which fills its form from the stored preferences and its photo
 * from the service by idtema. Saving writes the form to the preferences and to the service, with a
 * camera photo uploaded as a 320-pixel JPEG. With no idtema stored the intro screen opens on top,
 * and with no name the save stays local. The licence lookup on the editor's done action and the
 * shop link are covered too.
 */
package net.qualetec.www.accasofttiendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompanySetupTest extends ScreenTestBase {

    /**
     * These endpoints are counted before and after a step to prove whether a request went out.
     */
    private static final String SAVE = "store.example/androidapp/guardarempresas.php";
    private static final String LICENCE = "store.example/androidapp/cargarlicencia.php";

    /**
     * Picks Camara on the picture dialog's positive button and answers the camera with a 64 by 48
     * thumbnail.
     */
    private static void takePhoto(BDConfigurar screen) {
        click(screen, R.id.btnFoto);
        assertEquals("Camara", pressDialog(DialogInterface.BUTTON_POSITIVE));
        cameraReturns(screen, 64, 48);
    }

    @Test
    public void opensWithTheStoredFormTheCataloguesAndTheServerPhoto() {
        // The 40 by 30 picture kept for J01 is what the screen must show, proving it loads the
        // photo by idtema.
        service.putAsset("img-empresa/J01.jpg", jpeg(40, 30));
        prefs().edit().putString("DatoIdTema", "J01").putString("DatoNombreEmp", "Tienda Uno")
                .putString("DatoActividadEEmp", "Calzado").putString("DatoPaisEmp", "Perú")
                .putString("DatoOpeCambio2Emp", "/").putString("DatoDeliveryEmp", "SI").commit();
        BDConfigurar screen = open(BDConfigurar.class);
        assertEquals("J01", text(screen, R.id.eIdTema));
        assertEquals("Tienda Uno", text(screen, R.id.eNombreEmp));
        Spinner activities = screen.findViewById(R.id.spinnerActE);
        // The activity and country spinners hold 13 and 27 entries, and each preselects the stored
        // value.
        assertEquals(13, activities.getCount());
        assertEquals("Calzado", activities.getSelectedItem());
        Spinner countries = screen.findViewById(R.id.spinnerPais);
        assertEquals(27, countries.getCount());
        assertEquals("Perú", countries.getSelectedItem());
        assertEquals("/", selected(screen, R.id.spinnerOpeCambio2Emp));
        assertEquals("SI", selected(screen, R.id.spinnerDelivery));
        assertEquals(40, shown(screen, R.id.EmpImageView).getWidth());
        // With an idtema stored, opening starts no other screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void withoutFiscalIdTheIntroOpensOnTop() {
        BDConfigurar screen = open(BDConfigurar.class);
        // With no DatoIdTema stored, the intro screen is started as soon as the setup opens.
        assertEquals(InicioEmpresa.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveKeepsTheFormAndSendsItWithTheNewPhoto() {
        prefs().edit().putString("DatoIdTema", "J02").commit();
        BDConfigurar screen = open(BDConfigurar.class);
        takePhoto(screen);
        type(screen, R.id.eNombreEmp, "O'Hara Modas");
        type(screen, R.id.eCorreoEmp, "ventas@ohara.example");
        choose(screen, R.id.spinnerPais, "Chile");
        click(screen, R.id.btnGuardar);

        // The preferences keep the name with its apostrophe escaped by a backslash, while the
        // service record and a reopened screen show it plain.
        assertEquals("O\\'Hara Modas", prefs().getString("DatoNombreEmp", null));
        // An activity never chosen is saved as an empty string, both locally and in the record.
        assertEquals("", prefs().getString("DatoActividadEEmp", null));
        Map<String, String> record = service.record("empresas", "J02");
        assertEquals("O'Hara Modas", record.get("nombre"));
        assertEquals("ventas@ohara.example", record.get("correo"));
        assertEquals("Chile", record.get("pais"));
        assertEquals("", record.get("actividade"));
        assertEquals("J02.jpg", record.get("imagen"));
        assertEquals("OK. Registro guardado", dialogText());
        // The 64-pixel thumbnail is uploaded 320 wide under the idtema plus .jpg, and after saving
        // the screen shows that uploaded size.
        assertEquals(320, asset("img-empresa/J02.jpg").getWidth());
        assertEquals(320, shown(screen, R.id.EmpImageView).getWidth());
        assertEquals("O'Hara Modas", text(open(BDConfigurar.class), R.id.eNombreEmp));
    }

    @Test
    public void withoutANameTheSaveStaysLocalAndAScreenOpenedWithoutIdCloses() {
        // Typing only an idtema stores it in the preferences and sends nothing, and the screen
        // then finishes.
        long saves = service.count(SAVE);
        BDConfigurar screen = open(BDConfigurar.class);
        type(screen, R.id.eIdTema, "J2B");
        click(screen, R.id.btnGuardar);
        assertEquals("J2B", prefs().getString("DatoIdTema", null));
        assertEquals(saves, service.count(SAVE));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void licenceLookupIsRefusedAndKeepsTheFormAndThePhotoUpload() {
        prefs().edit().putString("DatoIdTema", "J03").putString("DatoNombreEmp", "Tienda Tres").putString("DatoPaisEmp", "Chile").commit();
        BDConfigurar screen = open(BDConfigurar.class);
        EditText licence = screen.findViewById(R.id.eLicenciaEmp);
        long lookups = service.count(LICENCE);
        licence.setText("LIC-9");
        // The done action on the licence field starts one lookup; the refused reply must leave the
        // form and the stored name and country unchanged.
        licence.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals(lookups + 1, service.count(LICENCE));
        assertEquals("Tienda Tres", text(screen, R.id.eNombreEmp));
        assertEquals("Tienda Tres", prefs().getString("DatoNombreEmp", null));
        assertEquals("Chile", selected(screen, R.id.spinnerPais));
        assertEquals("Chile", prefs().getString("DatoPaisEmp", null));

        // An empty licence sends no lookup, so the count stays one above the start.
        licence.setText("");
        licence.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals(lookups + 1, service.count(LICENCE));

        takePhoto(screen);
        click(screen, R.id.btnGuardar);
        assertEquals(320, asset("img-empresa/J03.jpg").getHeight());
    }

    @Test
    public void cameraPhotoIsShownAndCachedAsA320SquareJpeg() throws Exception {
        prefs().edit().putString("DatoIdTema", "J04").commit();
        BDConfigurar screen = open(BDConfigurar.class);
        takePhoto(screen);
        // On screen the photo keeps the thumbnail's 64-pixel width, while the cached file is
        // scaled to 320 by 320.
        assertEquals(64, shown(screen, R.id.EmpImageView).getWidth());
        byte[] cached = Files.readAllBytes(new File(screen.getExternalFilesDir(Environment.DIRECTORY_DCIM), "ShopApp/fotoemp.jpg").toPath());
        // Java bytes are signed, so each is masked with 0xFF before joining: the first two bytes
        // 0xFF and 0xD8 give 0xFFD8, the JPEG start marker.
        assertEquals(0xFFD8, ((cached[0] & 0xFF) << 8) | (cached[1] & 0xFF));
        Bitmap photo = BitmapFactory.decodeByteArray(cached, 0, cached.length);
        assertEquals(320, photo.getWidth());
        assertEquals(320, photo.getHeight());
    }

    @Test
    public void shopLinkGoesToTheClipboardAndOpens() {
        prefs().edit().putString("DatoIdTema", "J05").commit();
        BDConfigurar screen = open(BDConfigurar.class);
        click(screen, R.id.imageIrTienda);
        // The link is the shop page with empresa set to the idtema; it is copied to the clipboard
        // and opened with a view intent.
        String link = "https://store.example/tienda.php?empresa=J05";
        assertEquals(link, screen.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());
    }

    @Test
    public void shopLinkWithoutFiscalIdSaysItIsMissing() {
        BDConfigurar screen = open(BDConfigurar.class);
        // Takes the intro screen started on open off the queue, so the final null check sees only
        // what the click started.
        shadowOf(screen).getNextStartedActivity();
        click(screen, R.id.imageIrTienda);
        assertEquals("Falta Identificación Fiscal", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
