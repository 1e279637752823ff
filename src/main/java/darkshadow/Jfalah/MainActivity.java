package darkshadow.Jfalah;

import android.support.v4.app.Fragment;

/**
 * Launcher of the Jfalah screens: the same home and menu as darkshadow.Jnaderi's, opening this
 * package's screens.
 */
public class MainActivity extends darkshadow.Jnaderi.MainActivity {

    @Override
    protected Fragment home() {
        return FirstFragment.newInstance();
    }

    @Override
    protected Class<?>[] menuScreens() {
        return new Class<?>[]{Messages.class, Estekhdam.class, Moarefi_form.class};
    }
}
