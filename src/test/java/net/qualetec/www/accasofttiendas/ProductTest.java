/*
 * Checks that a product saved with a size set, two texts and a camera photo in its fourth slot
 * comes back the same when its screen is opened again for the same product code, and that the
 * sizes button opens the size sets screen.
 */
package net.qualetec.www.accasofttiendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductTest extends ScreenTestBase {

    /**
     * Each open passes the same EXTRA_CODPROD, so the second screen loads the product the first
     * one saved.
     */
    private static Producto openProduct() {
        return open(Producto.class, new Intent().putExtra("EXTRA_CODPROD", "P-16"));
    }

    @Test
    public void savedProductComesBackWithItsSizeTextsAndPhoto() {
        prefs().edit().putString("DatoIdTema", "J16").commit();
        // A size set is saved first so that the product's size spinner has Talla Única to choose.
        Tallas sizes = open(Tallas.class);
        type(sizes, R.id.eNTalla, "Talla Única");
        click(sizes, R.id.btnGuardar);

        Producto screen = openProduct();
        choose(screen, R.id.spinnerTalla, "Talla Única");
        type(screen, R.id.eDetalleProd, "Camisa de lino");
        type(screen, R.id.eCaracteristicaProd, "100% lino\nCorte amplio");
        click(screen, R.id.btnFoto4);
        assertEquals("Camara", pressDialog(DialogInterface.BUTTON_POSITIVE));
        cameraReturns(screen, 64, 48);
        click(screen, R.id.btnGuardar);
        assertEquals("OK. Registro guardado", dialogText());

        Producto again = openProduct();
        assertEquals("Talla Única", selected(again, R.id.spinnerTalla));
        assertEquals("Camisa de lino", text(again, R.id.eDetalleProd));
        assertEquals("100% lino\nCorte amplio", text(again, R.id.eCaracteristicaProd));
        // The 64 by 48 thumbnail comes back 320 wide, and a photo slot left untouched shows
        // nothing.
        assertEquals(320, shown(again, R.id.picImageView4).getWidth());
        assertNull(shown(again, R.id.picImageView2));

        click(again, R.id.btnTallas);
        assertEquals(Tallas.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
