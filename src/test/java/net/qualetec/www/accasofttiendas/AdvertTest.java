package net.qualetec.www.accasofttiendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertTest extends ScreenTestBase {

    @Test
    public void showsTheAdvertAtItsSizeAndClosesOnRegresar() {
        Publicidad screen = open(Publicidad.class, new Intent().putExtra("PUBLICIDAD", "p1"));
        BitmapFactory.Options advert = new BitmapFactory.Options();
        advert.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(service.asset("publicidad/p1.jpg"), 0, service.asset("publicidad/p1.jpg").length, advert);
        Bitmap shown = shown(screen, R.id.picImageView);
        assertEquals(advert.outWidth, shown.getWidth());
        assertEquals(advert.outHeight, shown.getHeight());
        assertEquals(advert.outWidth, screen.findViewById(R.id.picImageView).getWidth());
        click(screen, R.id.btnRegresar);
        assertTrue(screen.isFinishing());
    }
}
