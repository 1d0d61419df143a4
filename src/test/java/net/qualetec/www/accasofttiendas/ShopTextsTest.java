/*
 * Runs the same checks on the Negocio and RedSocial screens, each with five text fields saved and
 * loaded by idtema: saved texts come back on reopening, nothing is sent while no DatoIdTema is
 * stored, a failed load is told by a toast, and a save reply after leaving shows no dialog. The
 * shared steps take the screen class and an endpoint name, which is joined into the service path.
 */
package net.qualetec.www.accasofttiendas;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The business texts (Negocio) and the social links (RedSocial): five texts each, saved and loaded by idtema. */
@RunWith(RobolectricTestRunner.class)
public class ShopTextsTest extends ScreenTestBase {

    /**
     * Field order matches the texts passed to savedTextsComeBack, index by index.
     */
    private static final int[] BUSINESS = {R.id.eQSomos, R.id.eMision, R.id.eVision, R.id.ePEntrega, R.id.ePGarantia};
    private static final int[] SOCIAL = {R.id.eFacebook, R.id.eInstagram, R.id.eTwitter, R.id.eYouTube, R.id.eTikTok};

    @Test
    public void businessTextsSavedComeBackWhenTheScreenOpensAgain() {
        // Apostrophes and a line break check that texts survive the save and load unchanged.
        savedTextsComeBack(Negocio.class, BUSINESS, "Somos la tienda de Ana's", "Vender bien\ny barato", "Ser la primera", "En 24 horas", "Un año");
    }

    @Test
    public void socialLinksSavedComeBackWhenTheScreenOpensAgain() {
        savedTextsComeBack(RedSocial.class, SOCIAL, "facebook.com/ana.s", "instagram.com/ana_s", "x.com/ana", "youtube.com/@ana", "tiktok.com/@ana's");
    }

    @Test
    public void businessTextsWithoutStoredIdSendNothing() {
        nothingIsSentWithoutStoredId(Negocio.class, R.id.eQSomos, "guardarnegocio");
    }

    @Test
    public void socialLinksWithoutStoredIdSendNothing() {
        nothingIsSentWithoutStoredId(RedSocial.class, R.id.eFacebook, "guardarredsocial");
    }

    @Test
    public void aFailedLoadOfTheBusinessTextsIsTold() {
        failedLoadIsTold(Negocio.class, "cargarnegocio");
    }

    @Test
    public void aFailedLoadOfTheSocialLinksIsTold() {
        failedLoadIsTold(RedSocial.class, "cargarredsocial");
    }

    @Test
    public void aBusinessTextsReplyAfterLeavingShowsNoDialog() {
        prefs().edit().putString("DatoIdTema", "Negocio-2").commit();
        saveThenLeave(open(Negocio.class));
    }

    private static void failedLoadIsTold(Class<? extends Activity> screen, String load) {
        // The screen's simple class name serves as idtema, so each screen's record is kept apart
        // from the other's.
        prefs().edit().putString("DatoIdTema", screen.getSimpleName()).commit();
        // failNext makes the next call to that load path fail, here the one made while the screen
        // opens.
        service.failNext("shop.example/androidapp/" + load + ".php");
        open(screen);
        assertEquals("Error al cargar", ShadowToast.getTextOfLatestToast());
    }

    private static void savedTextsComeBack(Class<? extends Activity> screen, int[] fields, String... texts) {
        prefs().edit().putString("DatoIdTema", screen.getSimpleName()).commit();
        Activity form = open(screen);
        for (int i = 0; i < fields.length; i++) {
            type(form, fields[i], texts[i]);
        }
        click(form, R.id.btnGuardar);
        assertEquals("OK. Registro guardado", dialogText());

        Activity again = open(screen);
        for (int i = 0; i < fields.length; i++) {
            assertEquals(texts[i], text(again, fields[i]));
        }
    }

    /**
     * No DatoIdTema is written, so the screen opens with none stored and the request count must
     * not change.
     */
    private static void nothingIsSentWithoutStoredId(Class<? extends Activity> screen, int field, String save) {
        String endpoint = "shop.example/androidapp/" + save + ".php";
        long saves = service.count(endpoint);
        Activity form = open(screen);
        type(form, field, "sin id");
        click(form, R.id.btnGuardar);
        assertEquals(saves, service.count(endpoint));
    }
}
