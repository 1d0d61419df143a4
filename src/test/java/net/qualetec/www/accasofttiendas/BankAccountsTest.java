/*
 * Drives the bank accounts screen through its five text fields. Accounts saved under one idtema
 * are listed in its spinner, choosing one fills the form back, and deleting one removes it. A
 * missing account number must keep the save request from being sent, and a save reply that arrives
 * after the screen is left must show no dialog.
 */
package net.qualetec.www.accasofttiendas;

import static org.junit.Assert.assertEquals;


import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BankAccountsTest extends ScreenTestBase {

    /**
     * Order matters: fill and the checks after choosing read values by the same index as these
     * fields.
     */
    private static final int[] FIELDS = {R.id.eBanco, R.id.eCuenta, R.id.eTipo, R.id.eNombre, R.id.eCedula};

    /**
     * Values must hold at least as many strings as FIELDS, or the loop throws.
     */
    private static void fill(Bancos screen, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            type(screen, FIELDS[i], values[i]);
        }
    }

    @Test
    public void savedAccountsAreListedChosenAndDeleted() {
        prefs().edit().putString("DatoIdTema", "J13").commit();
        Bancos screen = open(Bancos.class);
        fill(screen, "Banco Uno", "001", "Ahorros", "Ana Pérez", "C-1");
        click(screen, R.id.btnGuardar);
        assertEquals("OK. Registro guardado", dialogText());
        fill(screen, "Banco Dos", "002", "Corriente", "Luis O'Neil", "C-2");
        click(screen, R.id.btnGuardar);
        // The first entry is a heading, not an account; each account shows as bank, number and
        // type joined by underscores.
        assertEquals(List.of("Bancos Creados", "Banco Dos_002_Corriente", "Banco Uno_001_Ahorros"), entries(screen, R.id.spinnerBancos));

        choose(screen, R.id.spinnerBancos, "Banco Dos_002_Corriente");
        String[] chosen = {"Banco Dos", "002", "Corriente", "Luis O'Neil", "C-2"};
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(chosen[i], text(screen, FIELDS[i]));
        }

        deleteWithSi(screen);
        assertEquals(List.of("Bancos Creados", "Banco Uno_001_Ahorros"), entries(screen, R.id.spinnerBancos));
    }

    @Test
    public void aSaveReplyAfterLeavingShowsNoDialog() {
        prefs().edit().putString("DatoIdTema", "J13C").commit();
        Bancos screen = open(Bancos.class);
        fill(screen, "Banco Cuatro", "004", "Ahorros", "Eva", "C-4");
        saveThenLeave(screen);
    }

    @Test
    public void withoutAccountNumberNothingIsSentAndLimpiarClears() {
        prefs().edit().putString("DatoIdTema", "J13B").commit();
        // Counting before and after proves no save request was made, whatever earlier tests of the
        // class sent.
        long saves = service.count("shop.example/androidapp/guardarbancos.php");
        Bancos screen = open(Bancos.class);
        fill(screen, "Banco Tres", "", "Ahorros", "Eva", "C-3");
        click(screen, R.id.btnGuardar);
        assertEquals(saves, service.count("shop.example/androidapp/guardarbancos.php"));

        click(screen, R.id.btnLimpiar);
        for (int field : FIELDS) {
            assertEquals("", text(screen, field));
        }
    }
}
