package darkshadow.Jnaderi;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Sets the font that the screens' Calligraphy wrappers apply to their views, and holds the one
 * request queue that the screens send their requests through.
 */
public class AgencyApp extends Application {

    private RequestQueue requestQueue;

    public static RequestQueue requestQueue(Context context) {
        AgencyApp app = (AgencyApp) context.getApplicationContext();
        if (app.requestQueue == null) app.requestQueue = Volley.newRequestQueue(app);
        return app.requestQueue;
    }

    /** What sign-up and log-in keep of the user's password: its SHA-256, in hex. */
    public static String passwordDigest(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("B Yekan.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }
}
