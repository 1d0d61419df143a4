package net.qualetec.www.accasofttiendas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompanySetupTest extends ScreenTestBase {

    @Test
    public void withoutFiscalIdTheIntroOpensOnTop() {
        BDConfigurar setup = Robolectric.buildActivity(BDConfigurar.class).setup().get();
        settle();
        assertEquals(InicioEmpresa.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }
}
