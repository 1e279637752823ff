/*
 * Runs the account flow through both launcher packages in TWINS. With no stored user each gated
 * tile only toasts GATE; once a user is stored, each tile opens its screen with the expected "txt"
 * extra. Register and Login are filled through their EditTexts and clicked, and each test then
 * checks the toast, the forms the service got under the "register" token, and the
 * SharedPreferences the screens wrote. Failure cases either point the proxy at a server with a
 * fixed answer or drop the network, and then check that no user was stored. The service object
 * lives for the whole run, so every sign-up uses a fresh number from newMobile.
 */
package darkshadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** The tile gate, sign-up, log-in and the membership tile, in both full screen sets. */
public class AccountTest extends AppTest {
    /** Each gated tile and the screen it opens, with the info page's title where it has one. */
    private static Map<String, String> tiles(String pkg) {
        // Insertion order keeps both passes clicking the tiles in the same order. Each value is a
        // class name, optionally followed by a space and the title expected as the "txt" extra.
        // ln_burn and ln_bash name the Jfalah class in both passes, so the Jnaderi launcher is
        // expected to open those Jfalah screens too.
        Map<String, String> tiles = new LinkedHashMap<>();
        tiles.put("img1", pkg + ".es_bime_sales");
        tiles.put("img3", pkg + ".Khodro");
        tiles.put("ln_burn", "Jfalah.Atashsuzi");
        tiles.put("ln_mas", pkg + ".Masuliat");
        tiles.put("img11", pkg + ".Moshavere");
        tiles.put("img22", pkg + ".Sabtenam");
        tiles.put("img33", pkg + ".Moarefi_form مزایا");
        tiles.put("img4", pkg + ".Moarefi_form معرفی");
        tiles.put("ln_bash", "Jfalah.Bashgah");
        return tiles;
    }

    @Test
    public void tilesAreGatedUntilSignUpAndThenOpenTheirScreens() throws Exception {
        for (String pkg : TWINS) {
            // The preferences are shared by both packages and by earlier tests, so they are
            // cleared to make the gate apply.
            prefs().edit().clear().commit();
            Activity main = open(screen(pkg, "MainActivity"));
            for (String tile : tiles(pkg).keySet()) {
                // Each click must add exactly one toast: if shown is 3 before the click, the count
                // must be 4 after it.
                int shown = ShadowToast.shownToastCount();
                click(main, tile);
                assertEquals(pkg + " " + tile, shown + 1, ShadowToast.shownToastCount());
                assertEquals(GATE, toast());
                // getNextStartedActivity removes the intent it returns, so null here means the
                // gated click started nothing.
                assertNull(shadowOf(main).getNextStartedActivity());
            }
            // The launcher opened before the user was stored is reused, so the tiles must read the
            // stored user when clicked, not when the screen opened.
            signedUp("7");
            for (Map.Entry<String, String> tile : tiles(pkg).entrySet()) {
                click(main, tile.getKey());
                Intent started = shadowOf(main).getNextStartedActivity();
                // "Jnaderi.Moarefi_form" plus a title splits into a class and a title;
                // "Jnaderi.es_bime_sales" gives one part, so its extra must be null.
                String[] expected = tile.getValue().split(" ");
                assertEquals("darkshadow." + expected[0], started.getComponent().getClassName());
                assertEquals(expected.length > 1 ? expected[1] : null, started.getStringExtra("txt"));
            }
        }
    }

    @Test
    public void signUpStoresTheNewUserAndTheMembershipTileThenSaysSo() throws Exception {
        for (String pkg : TWINS) {
            prefs().edit().clear().commit();
            Activity main = open(screen(pkg, "MainActivity"));
            click(main, "ln_ozv");
            Activity register = follow(main);
            assertEquals(screen(pkg, "Register"), register.getClass());

            // Posts build up over the whole run, so only the ones after this count belong to this
            // test.
            int posts = posted("register").size();
            fill(register, "edt_name", "علی رضایی", "edt_mob", "", "edt_city", "تهران", "edt_tlg", "ali_r", "edt_pas", "pw");
            // An empty mobile is refused at once with one toast and no request, as clickForToast
            // requires.
            assertEquals(EMPTY, clickForToast(register, "bttreg"));

            String mobile = newMobile();
            fill(register, "edt_mob", mobile);
            click(register, "bttreg");
            // The main looper runs until the reply is handled and Register closes itself.
            waitUntil(register::isFinishing);
            assertEquals(SENT, toast());
            assertEquals(posts + 1, posted("register").size());
            assertEquals(mobile, posted("register").get(posts).get("mobile"));
            // The default "0" stands for "nothing stored"; a finished sign-up must store some
            // other id.
            assertFalse(prefs().getString("user_id", "0").equals("0"));
            // the password is kept, but not as typed
            assertNotEquals("pw", prefs().getString("password", "pw"));

            // With a user stored, ln_ozv only toasts and starts no screen.
            click(main, "ln_ozv");
            assertEquals("قبلا عضو شده اید", toast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void signingUpAKnownMobileLeadsToLogin() throws Exception {
        for (String pkg : TWINS) {
            String mobile = newMobile();
            // The first sign-up makes the mobile known to the service, so the second attempt gets
            // ALREADY and is sent to Login.
            register(pkg, mobile);
            Activity again = open(screen(pkg, "Register"));
            fill(again, "edt_name", "علی", "edt_mob", mobile, "edt_city", "قم", "edt_tlg", "ali", "edt_pas", "x");
            click(again, "bttreg");
            waitUntil(again::isFinishing);
            assertEquals(ALREADY, toast());
            assertEquals(screen(pkg, "Login").getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aFieldTheServiceFindsBlankGetsTheErrorAndTheScreenStays() throws Exception {
        for (String pkg : TWINS) {
            Activity register = open(screen(pkg, "Register"));
            // an em space passes the screen's trim() but the service reads it as blank: reply 2
            fill(register, "edt_name", "علی", "edt_mob", newMobile(), "edt_city", "قم", "edt_tlg", "\u2003", "edt_pas", "x");
            click(register, "bttreg");
            waitForToast(RETRY);
            // The screen stays open so the user can correct the field, and no user id is written.
            assertFalse(register.isFinishing());
            assertEquals("0", prefs().getString("user_id", "0"));
        }
    }

    @Test
    public void loginStoresTheUserAndAWrongPasswordIsRefused() throws Exception {
        for (String pkg : TWINS) {
            String mobile = newMobile();
            String userId = register(pkg, mobile);
            // The preferences are cleared so that every value checked below must come from the
            // login reply.
            prefs().edit().clear().commit();

            Activity wrong = open(screen(pkg, "Login"));
            // Login reads the mobile from edt_name and the password from edt_mob; "not-it" differs
            // from the "pw" + mobile that register used.
            fill(wrong, "edt_name", mobile, "edt_mob", "not-it");
            click(wrong, "bttreg");
            waitForToast(RETRY);
            assertFalse(wrong.isFinishing());
            assertEquals("0", prefs().getString("user_id", "0"));

            Activity login = open(screen(pkg, "Login"));
            fill(login, "edt_name", mobile, "edt_mob", "pw" + mobile);
            click(login, "bttreg");
            waitUntil(login::isFinishing);
            assertEquals(userId, prefs().getString("user_id", ""));
            assertEquals("علی رضایی", prefs().getString("name", ""));
            assertEquals(mobile, prefs().getString("mobile", ""));
            assertEquals("تهران", prefs().getString("city", ""));
            assertEquals("ali_r", prefs().getString("tele_id", ""));
            String kept = prefs().getString("password", "");
            // The stored password must be non-empty and must not be the typed text, which contains
            // the mobile.
            assertFalse(kept.isEmpty() || kept.contains(mobile));
        }
    }

    @Test
    public void aFailedOrBrokenReplyClosesTheDialogAndSaysSo() throws Exception {
        // Each failure re-points the proxy, and the @Before of the next test points it back at the
        // service.
        for (Object[] failure : FAILURES) {
            serviceAnswers((Integer) failure[0], (String) failure[1]);
            for (String pkg : TWINS) {
                Activity register = open(screen(pkg, "Register"));
                fill(register, "edt_name", "علی", "edt_mob", newMobile(), "edt_city", "قم", "edt_tlg", "ali", "edt_pas", "x");
                assertEquals(pkg + " " + failure[1], RETRY, clickForReply(register, "bttreg"));
                assertFalse(register.isFinishing());
                Activity login = open(screen(pkg, "Login"));
                // Under a failing server no login can succeed, so any mobile works here.
                fill(login, "edt_name", "0912", "edt_mob", "x");
                assertEquals(pkg + " " + failure[1], RETRY, clickForReply(login, "bttreg"));
            }
        }
        assertEquals("0", prefs().getString("user_id", "0"));
    }

    @Test
    public void withNoNetworkSignUpAndLoginSendNothing() throws Exception {
        // With no active network the screens refuse before they build a request.
        networkDown();
        int posts = service.posts().size();
        for (String pkg : TWINS) {
            Activity register = open(screen(pkg, "Register"));
            fill(register, "edt_name", "علی", "edt_mob", newMobile(), "edt_city", "قم", "edt_tlg", "ali", "edt_pas", "x");
            assertEquals(NO_NETWORK, clickForToast(register, "bttreg"));
            Activity login = open(screen(pkg, "Login"));
            fill(login, "edt_name", "0912", "edt_mob", "x");
            assertEquals(NO_NETWORK, clickForToast(login, "bttreg"));
        }
        // Waits 200 ms before comparing, so a request that arrives late still counts.
        assertNothingPostedSince(posts);
        assertTrue(prefs().getAll().isEmpty());
    }
}
