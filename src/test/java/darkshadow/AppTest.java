package darkshadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import webservice.WebService;

/**
 * What the tests share: the web service stand-in on loopback with the JVM's proxy pointed at
 * it, the app's launchers, and waiting for the replies that Volley hands to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String NO_NETWORK = "دسترسی به اینترنت ندارید,بررسی کنید";
    protected static final String EMPTY = "نباید فیلدها خالی باشند";
    protected static final String SENT = "ثبت نام با موفقیت انجام شد";
    protected static final String ALREADY = "شما قبلا ثبت نام کرده اید";
    protected static final String GATE = "شما هنوز ثبت نام نکرده اید";
    protected static final String ERROR = "خطا,مجددا تلاش فرمایید";
    protected static final String RETRY = "...خطا,دوباره تلاش فرمایید...";
    protected static final String[] TWINS = {"Jnaderi", "Jfalah"};

    protected static WebService service;
    private static HttpServer broken;
    private static final AtomicInteger mobiles = new AtomicInteger(9120000);

    @Before
    public void startService() throws Exception {
        if (service == null) service = new WebService(Paths.get("stubs/service/data"), 0);
        if (broken != null) broken.stop(0);
        broken = null;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.port()));
    }

    /** Leads the app's requests to a server that answers each with this status and body. */
    protected static void serviceAnswers(int status, String body) throws IOException {
        if (broken != null) broken.stop(0);
        broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        broken.start();
        System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
    }

    /** Replies that the screens must show as an error: an HTTP error, a body that is not JSON, reply 0. */
    protected static final Object[][] FAILURES = {{500, "oops"}, {200, "<html>"}, {200, "{\"response\":0}"}};

    /** Clicks the view, waits for the toast that the reply brings and checks the wait dialog closed. */
    protected static String clickForReply(Activity activity, String name) {
        int shown = ShadowToast.shownToastCount();
        click(activity, name);
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        assertFalse("the wait dialog is still shown", ShadowDialog.getLatestDialog().isShowing());
        return toast();
    }

    /** A mobile number that no test has used. */
    protected static String newMobile() {
        return "0" + mobiles.incrementAndGet() + "00";
    }

    protected static Class<? extends Activity> screen(String pkg, String name) throws ClassNotFoundException {
        return Class.forName("darkshadow." + pkg + "." + name).asSubclass(Activity.class);
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Opens the activity that the last click started. */
    protected static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) fail("no screen was started");
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    protected static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(darkshadow.Jnaderi.R.string.shpname), Context.MODE_PRIVATE);
    }

    /** Stores a user as a finished sign-up does. */
    protected static void signedUp(String userId) {
        prefs().edit().putString("user_id", userId).putString("password", "secret").commit();
    }

    /** Signs a new user up with the service through Register, as the ln_ozv tile does. */
    protected static String register(String pkg, String mobile) throws Exception {
        Activity register = open(screen(pkg, "Register"));
        fill(register, "edt_name", "علی رضایی", "edt_mob", mobile, "edt_city", "تهران", "edt_tlg", "ali_r", "edt_pas", "pw" + mobile);
        click(register, "bttreg");
        waitUntil(register::isFinishing);
        return prefs().getString("user_id", "0");
    }

    protected static void networkDown() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    protected static View view(Activity activity, String name) {
        return activity.findViewById(id(name));
    }

    protected static void click(Activity activity, String name) {
        view(activity, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills fields given as id, text, id, text... */
    protected static void fill(Activity activity, String... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2)
            ((EditText) view(activity, idsAndTexts[i])).setText(idsAndTexts[i + 1]);
    }

    /** Clicks the view and returns the text of the toast that the click showed. */
    protected static String clickForToast(Activity activity, String name) {
        int shown = ShadowToast.shownToastCount();
        click(activity, name);
        if (ShadowToast.shownToastCount() != shown + 1) fail(name + " showed no toast");
        return toast();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(toast()));
    }

    /** Fails when the service got a form after it had the given number of them. */
    protected static void assertNothingPostedSince(int posts) throws InterruptedException {
        Thread.sleep(200);
        assertEquals(posts, service.posts().size());
    }

    /** The forms posted with this token so far. */
    protected static List<Map<String, String>> posted(String token) {
        return service.posts().stream().filter(p -> token.equals(p.get("token"))).collect(java.util.stream.Collectors.toList());
    }

    /** Waits until es_bime_sales has read the 13 base prices of the price list. */
    protected static void waitForPrices(Activity sales) throws Exception {
        java.lang.reflect.Field field = sales.getClass().getDeclaredField("pr_base");
        field.setAccessible(true);
        List<?> prices = (List<?>) field.get(sales);
        waitUntil(() -> prices.size() == 13);
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds. The clock moves on
     * too, for the delayed messages of background loopers (Picasso's dispatcher batches).
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
