/*
 * Drives the categories screen. A picture picked from the gallery is attached to the category
 * being saved, saved categories fill the spinner, and choosing one brings back its name and
 * picture; Limpiar and delete undo that. An empty name must send no save request.
 */
package net.qualetec.www.accasofttiendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest extends ScreenTestBase {

    @Test
    public void categorySavedWithAGalleryPictureIsListedChosenClearedAndDeleted() throws Exception {
        prefs().edit().putString("DatoIdTema", "J14").commit();
        Categorias screen = open(Categorias.class);
        click(screen, R.id.btnFoto);
        // The picture dialog offers Galería on its negative button, and pressing it starts a
        // content pick.
        assertEquals("Galería", pressDialog(DialogInterface.BUTTON_NEGATIVE));
        File picked = new File(screen.getCacheDir(), "galeria.jpg");
        // A 200 by 100 JPEG written to the cache is what the gallery hands back, as a file Uri.
        Files.write(picked.toPath(), jpeg(200, 100));
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle();
        type(screen, R.id.eCategoria, "Zapatos");
        click(screen, R.id.btnGuardar);
        assertEquals("OK. Registro guardado", dialogText());
        type(screen, R.id.eCategoria, "Sandalias");
        click(screen, R.id.btnGuardar);
        // The second save carries no picture: its record is keyed by the idtema and the name
        // joined by a newline, and its Imagen is empty.
        assertEquals("", service.record("categorias", "J14\nSandalias").get("Imagen"));
        assertEquals(List.of("Categorias Creadas", "Sandalias", "Zapatos"), entries(screen, R.id.spinnerCategoria));

        choose(screen, R.id.spinnerCategoria, "Zapatos");
        assertEquals("Zapatos", text(screen, R.id.eCategoria));
        // The chosen category's 200-wide picture comes back shown 160 wide.
        assertEquals(160, shown(screen, R.id.picImageView).getWidth());

        click(screen, R.id.btnLimpiar);
        assertEquals("", text(screen, R.id.eCategoria));
        assertNull(shown(screen, R.id.picImageView));

        // Delete acts on the name in the field, so it is typed again after Limpiar cleared it.
        type(screen, R.id.eCategoria, "Zapatos");
        deleteWithSi(screen);
        assertEquals(List.of("Categorias Creadas", "Sandalias"), entries(screen, R.id.spinnerCategoria));
    }

    @Test
    public void anEmptyNameSendsNothing() {
        prefs().edit().putString("DatoIdTema", "J14B").commit();
        long saves = service.count("store.example/androidapp/guardarcategorias.php");
        Categorias screen = open(Categorias.class);
        click(screen, R.id.btnGuardar);
        assertEquals(saves, service.count("store.example/androidapp/guardarcategorias.php"));
    }
}
