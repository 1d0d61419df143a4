/*
 * Checks that the advert screen, opened with the name of a picture, shows that picture from the
 * service at its own size and closes from its back button.
 */
package net.qualetec.www.accasofttiendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertTest extends ScreenTestBase {

    @Test
    public void showsTheAdvertAtItsSizeAndClosesOnRegresar() {
        // The PUBLICIDAD extra names the picture; the test expects the one the service keeps under
        // publicidad/p1.jpg.
        Publicidad screen = open(Publicidad.class, new Intent().putExtra("PUBLICIDAD", "p1"));
        Bitmap advert = asset("publicidad/p1.jpg");
        Bitmap shown = shown(screen, R.id.picImageView);
        assertEquals(advert.getWidth(), shown.getWidth());
        assertEquals(advert.getHeight(), shown.getHeight());
        assertEquals(advert.getWidth(), screen.findViewById(R.id.picImageView).getWidth());
        click(screen, R.id.btnRegresar);
        assertTrue(screen.isFinishing());
    }
}
