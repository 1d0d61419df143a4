/*
 * Drives the opening hours screen, where each of the seven days has four hour spinners, d1, h1, d2
 * and h2. Saved choices must come back selected on reopening, a failed load must toast and keep
 * the default hours, and a loaded hour missing from the spinner's list must leave Cerrado.
 */
package net.qualetec.www.accasofttiendas;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpeningHoursTest extends ScreenTestBase {

    @Test
    public void chosenHoursSavedComeBackSelected() {
        prefs().edit().putString("DatoIdTema", "J12").commit();
        Horarios screen = open(Horarios.class);
        choose(screen, R.id.spinnerLunesD1, "07:00am");
        choose(screen, R.id.spinnerMiercolesH2, "09:00pm");
        choose(screen, R.id.spinnerDomingoD1, "10:00am");
        click(screen, R.id.btnGuardar);
        assertEquals("OK. Registro guardado", dialogText());
        // 7 days times 4 spinners gives 28 hour fields; the record holds one entry besides them.
        assertEquals(28, service.record("horarios", "J12").size() - 1);

        Horarios again = open(Horarios.class);
        assertEquals("07:00am", selected(again, R.id.spinnerLunesD1));
        assertEquals("09:00pm", selected(again, R.id.spinnerMiercolesH2));
        assertEquals("10:00am", selected(again, R.id.spinnerDomingoD1));
        // A spinner not touched before saving comes back as Cerrado.
        assertEquals("Cerrado", selected(again, R.id.spinnerSabadoH2));
    }

    @Test
    public void aFailedLoadIsToldAndKeepsTheDefaultHours() {
        prefs().edit().putString("DatoIdTema", "J12C").commit();
        service.failNext("shop.example/androidapp/cargarhorarios.php");
        Horarios screen = open(Horarios.class);
        assertEquals("Error al cargar", ShadowToast.getTextOfLatestToast());
        // The defaults kept after a failed load: 08:00am for lunes d1 and 06:00pm for viernes h2.
        assertEquals("08:00am", selected(screen, R.id.spinnerLunesD1));
        assertEquals("06:00pm", selected(screen, R.id.spinnerViernesH2));
    }

    @Test
    public void aLoadedHourTheListDoesNotHoldLeavesCerrado() {
        Map<String, String> hours = new HashMap<>();
        // Keys join day and slot, as lunesd1 or domingoh2, giving all 28 fields the same loadable
        // value.
        for (String day : new String[] {"lunes", "martes", "miercoles", "jueves", "viernes", "sabado", "domingo"}) {
            for (String slot : new String[] {"d1", "h1", "d2", "h2"}) {
                hours.put(day + slot, "02:00pm");
            }
        }
        // 7:30am is written unlike the list's entries such as 07:00am, so it matches none; martes
        // d1 shows Cerrado while martes h1 still loads.
        hours.put("martesd1", "7:30am");
        service.putRecord("horarios", "J12B", hours);
        prefs().edit().putString("DatoIdTema", "J12B").commit();
        Horarios screen = open(Horarios.class);
        assertEquals("Cerrado", selected(screen, R.id.spinnerMartesD1));
        assertEquals("02:00pm", selected(screen, R.id.spinnerMartesH1));
    }
}
