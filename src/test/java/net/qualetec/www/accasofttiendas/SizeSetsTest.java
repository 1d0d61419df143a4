/*
 * Drives the size sets screen: a set name with numbered size fields is saved, listed under a
 * heading in its spinner, filled back when chosen, cleared by Limpiar and deleted by name. A
 * failed save must show an error dialog and keep what was typed, and a reply after leaving must
 * show no dialog.
 */
package net.qualetec.www.accasofttiendas;

import static org.junit.Assert.assertEquals;


import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SizeSetsTest extends ScreenTestBase {

    @Test
    public void setSavedWithThreeSizesIsListedChosenClearedAndDeleted() {
        prefs().edit().putString("DatoIdTema", "J15").commit();
        Tallas screen = open(Tallas.class);
        type(screen, R.id.eNTalla, "Camisas");
        type(screen, R.id.eTalla01, "S");
        type(screen, R.id.eTalla02, "M");
        type(screen, R.id.eTalla03, "L");
        click(screen, R.id.btnGuardar);
        assertEquals("OK. Registro guardado", dialogText());
        // Tallas Creadas is a heading entry, so after the only set is deleted it is all the
        // spinner holds.
        assertEquals(List.of("Tallas Creadas", "Camisas"), entries(screen, R.id.spinnerTalla));

        choose(screen, R.id.spinnerTalla, "Camisas");
        assertEquals("Camisas", text(screen, R.id.eNTalla));
        assertEquals("S", text(screen, R.id.eTalla01));
        assertEquals("M", text(screen, R.id.eTalla02));
        assertEquals("L", text(screen, R.id.eTalla03));
        // Size fields left empty when saving come back empty.
        assertEquals("", text(screen, R.id.eTalla04));

        click(screen, R.id.btnLimpiar);
        assertEquals("", text(screen, R.id.eNTalla));
        assertEquals("", text(screen, R.id.eTalla01));

        type(screen, R.id.eNTalla, "Camisas");
        deleteWithSi(screen);
        assertEquals(List.of("Tallas Creadas"), entries(screen, R.id.spinnerTalla));
    }

    @Test
    public void aFailedSaveIsToldAndKeepsTheSizes() {
        prefs().edit().putString("DatoIdTema", "J15B").commit();
        Tallas screen = open(Tallas.class);
        type(screen, R.id.eNTalla, "Pantalones");
        type(screen, R.id.eTalla01, "32");
        // Only the save is made to fail, after the screen has opened and loaded.
        service.failNext("shop.example/androidapp/guardarntallas.php");
        click(screen, R.id.btnGuardar);
        // The failure is reported through the dialog's button label, the same place as the success
        // message.
        assertEquals("Error al guardar", dialogText());
        assertEquals("Pantalones", text(screen, R.id.eNTalla));
        assertEquals("32", text(screen, R.id.eTalla01));
    }

    @Test
    public void aSaveReplyAfterLeavingShowsNoDialog() {
        prefs().edit().putString("DatoIdTema", "J15C").commit();
        Tallas screen = open(Tallas.class);
        type(screen, R.id.eNTalla, "Gorras");
        saveThenLeave(screen);
    }
}
