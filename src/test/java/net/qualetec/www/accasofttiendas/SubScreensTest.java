/*
 * Checks that each button of the company setup starts the matching screen and that this screen
 * opens from the intent it was given, and that the intro, help and location screens show their
 * text and finish from btnRegresar.
 */
package net.qualetec.www.accasofttiendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubScreensTest extends ScreenTestBase {

    @Test
    public void companySetupOpensEachSubScreen() {
        prefs().edit().putString("DatoIdTema", "J06").commit();
        BDConfigurar setup = Robolectric.buildActivity(BDConfigurar.class).setup().get();
        settle();
        // buttons and screens pair by index, so the two arrays must keep the same length and
        // order.
        int[] buttons = {R.id.imageAyuda, R.id.btnNegocio, R.id.btnRedSocial, R.id.btnHorarios, R.id.btnUbicacion, R.id.btnBancos};
        Class<?>[] screens = {AyudaEmpresa.class, Negocio.class, RedSocial.class, Horarios.class, Ubicacion.class, Bancos.class};
        for (int i = 0; i < buttons.length; i++) {
            setup.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(setup).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Building the started screen proves it opens without failing from the intent the
            // setup made.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup();
            settle();
        }
    }

    @Test
    public void introShowsItsTextAndClosesOnRegresar() {
        showsTextAndCloses(InicioEmpresa.class, R.string.inicio_texto);
    }

    @Test
    public void helpShowsItsTextAndClosesOnRegresar() {
        showsTextAndCloses(AyudaEmpresa.class, R.string.ayuda_texto);
    }

    @Test
    public void locationShowsItsTextAndClosesOnRegresar() {
        showsTextAndCloses(Ubicacion.class, R.string.ubicacion_texto);
    }

    private static void showsTextAndCloses(Class<? extends Activity> screen, int text) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // innerText gathers the text of every view under the content root, so the string only has
        // to appear somewhere in the layout.
        assertTrue(shadowOf(content).innerText().contains(activity.getString(text)));
        View back = activity.findViewById(R.id.btnRegresar);
        // isShown also needs every parent visible, so the back button must really be on screen.
        assertTrue(back.isShown());
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
