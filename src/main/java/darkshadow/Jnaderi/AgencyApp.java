package darkshadow.Jnaderi;

import android.app.Application;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Sets the font that the screens' Calligraphy wrappers apply to their views.
 */
public class AgencyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("B Yekan.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }
}
