/*
 * Runs seven forms through both packages. openForm stores a user and reaches a form from a fresh
 * launcher by tile or menu item; pickType and fillAll set values of their own, and the tests
 * compare the form the service received under each token with those values. Other tests cover
 * failure replies, the header text, refusal of blank fields or the spinner prompt, a missing
 * network, and the club's own replies. One test counts Volley's NetworkDispatcher threads, to show
 * that a second send starts no new ones.
 */
package darkshadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The quote and sign-up forms, opened from the launcher in each package that has them. */
public class FormsTest extends AppTest {

    /** A form: the tile (or menu item) that opens it, its token, header key, spinner and fields. */
    static final class Form {
        /**
         * tile is a launcher view id, or a menu item id starting with "menu_"; header is the
         * preference key for the txt_up text; spinner is null for forms without a type.
         */
        final String tile, token, header, spinner;
        final String[] fields, params;

        Form(String tile, String token, String header, String spinner, String fields, String params) {
            this.tile = tile;
            this.token = token;
            this.header = header;
            this.spinner = spinner;
            // fields and params are parallel: the value of the i-th field must be sent as the i-th
            // param, so for img3 edt_car goes out as car_name.
            this.fields = fields.split(" ");
            this.params = params.split(" ");
        }
    }

    /**
     * Only the first entry is relied on by position, in sendingAgainStartsNoNewRequestThreads.
     */
    static final Form[] FORMS = {
            new Form("img3", "body_ins", "body_text", null, "edt_car edt_yer edt_off edt_pr edt_moa",
                    "car_name car_year num_off price_car reagent_name"),
            new Form("ln_burn", "fire_ins", "fire_text", "spinner2", "edt_name edt_mob edt_thing edt_city edt_moa",
                    "name mobile what city reagent_name"),
            new Form("ln_mas", "responibility_ins", "responibility_text", "spinner1",
                    "edt_name edt_mob edt_thing edt_city edt_moa", "name mobile what city reagent_name"),
            new Form("img11", "life_consulation_request", "darkhast_moshavere", null, "edt_name edt_age edt_mob edt_city",
                    "name age mobile city"),
            new Form("img22", "life_ins", "life_text", null, "edt_name edt_birt edt_mob edt_money edt_city edt_moa",
                    "name birth_date mobile price city reagent_name"),
            new Form("ln_bash", "club", "bashgah_moshtari", null, "edt_name edt_mob edt_city", "name mobile city"),
            new Form("menu_estekhdam", "employment", "estekhdam", null, "edt_name edt_mob edt_city edt_madrak",
                    "name mobile city education"),
    };

    /** Opens the form from a fresh launcher of the package, as a signed-up user. */
    private static Activity openForm(String pkg, Form form) throws Exception {
        // User "42" gets past the tile gate and is also the user_id that the sent forms must
        // carry.
        signedUp("42");
        Activity main = open(screen(pkg, "MainActivity"));
        // Menu items are not views in the layout, so they are clicked through the shadow by id.
        if (form.tile.startsWith("menu_"))
            shadowOf(main).clickMenuItem(id(form.tile));
        else
            click(main, form.tile);
        return follow(main);
    }

    /** Fills every field with a value of its own; returns the values in field order. */
    private static List<String> fillAll(Activity activity, Form form) {
        List<String> values = new ArrayList<>();
        // One fresh number per fill: edt_mob gets it as is, and every other field gets it with its
        // own id in front, such as "edt_car-0912000100". Fresh values keep the service from
        // answering ALREADY on the first send.
        String unique = newMobile();
        for (String field : form.fields) {
            String value = field.equals("edt_mob") ? unique : field + "-" + unique;
            fill(activity, field, value);
            values.add(value);
        }
        return values;
    }

    private static String pickType(Activity activity, Form form) {
        if (form.spinner == null) return null;
        Spinner spinner = (Spinner) view(activity, form.spinner);
        // Position 2 is used because a spinner left where it starts is refused as the prompt.
        spinner.setSelection(2);
        // The selection is applied through the looper, so the test waits for it.
        waitUntil(() -> spinner.getSelectedItemPosition() == 2);
        return (String) spinner.getItemAtPosition(2);
    }

    @Test
    public void eachFormIsSentWithItsValuesAndTheSameFormAgainGetsAlready() throws Exception {
        for (String pkg : TWINS)
            for (Form form : FORMS) {
                Activity screen = openForm(pkg, form);
                String type = pickType(screen, form);
                List<String> values = fillAll(screen, form);
                int before = posted(form.token).size();
                click(screen, "bttreg");
                waitForToast(SENT);

                // The post at index before is the one this click sent.
                Map<String, String> sent = posted(form.token).get(before);
                for (int i = 0; i < form.params.length; i++)
                    assertEquals(pkg + " " + form.token, values.get(i), sent.get(form.params[i]));
                if (type != null) assertEquals(type, sent.get("type"));
                // The club form is the only one not checked for a user_id.
                if (!form.token.equals("club")) assertEquals("42", sent.get("user_id"));

                click(screen, "bttreg");
                waitForToast(ALREADY);
                // Both sends reached the service, so the duplicate is judged by the service and
                // not by the screen.
                assertEquals(before + 2, posted(form.token).size());
            }
    }

    @Test
    public void aFailedOrBrokenReplyClosesTheDialogAndShowsTheError() throws Exception {
        for (Object[] failure : FAILURES) {
            serviceAnswers((Integer) failure[0], (String) failure[1]);
            for (String pkg : TWINS)
                for (Form form : FORMS) {
                    Activity screen = openForm(pkg, form);
                    pickType(screen, form);
                    fillAll(screen, form);
                    // The club screen shows RETRY on a failure; every other form shows ERROR.
                    assertEquals(pkg + " " + form.token + " " + failure[1], form.token.equals("club") ? RETRY : ERROR,
                            clickForReply(screen, "bttreg"));
                }
        }
    }

    @Test
    public void sendingAgainStartsNoNewRequestThreads() throws Exception {
        Activity screen = openForm("Jnaderi", FORMS[0]);
        fillAll(screen, FORMS[0]);
        assertEquals(SENT, clickForReply(screen, "bttreg"));
        // Counted after the first send, once the request queue and its threads exist; an equal
        // count after the second send means the queue was reused.
        long dispatchers = networkDispatchers();
        assertEquals(ALREADY, clickForReply(screen, "bttreg"));
        assertEquals(dispatchers, networkDispatchers());
    }

    private static long networkDispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void theHeaderShowsTheStoredTextElseItsOwn() throws Exception {
        for (String pkg : TWINS)
            for (Form form : FORMS) {
                // Cleared so that the header falls back to its own text; openForm stores the user
                // again afterwards.
                prefs().edit().clear().commit();
                String own = ((TextView) view(openForm(pkg, form), "txt_up")).getText().toString();
                assertFalse(own.isEmpty());
                // A stored value under the form's header key, such as "body_text", must replace
                // the header's own text on a freshly opened form.
                prefs().edit().putString(form.header, "متن " + form.header).commit();
                assertEquals("متن " + form.header, ((TextView) view(openForm(pkg, form), "txt_up")).getText().toString());
            }
    }

    @Test
    public void anEmptyFieldOrTheSpinnerPromptIsRefusedAndNothingIsSent() throws Exception {
        for (String pkg : TWINS)
            for (Form form : FORMS) {
                Activity screen = openForm(pkg, form);
                int before = service.posts().size();
                // Every field is filled but the spinner is left at its prompt, which alone must be
                // refused.
                if (form.spinner != null) {
                    fillAll(screen, form);
                    assertEquals(pkg + " " + form.token + " prompt", EMPTY, clickForToast(screen, "bttreg"));
                    pickType(screen, form);
                }
                for (String field : form.fields) {
                    // The form is refilled each round, so only one field is blank; "  " must count
                    // as blank.
                    fillAll(screen, form);
                    fill(screen, field, "  ");
                    assertEquals(pkg + " " + form.token + " " + field, EMPTY, clickForToast(screen, "bttreg"));
                }
                // No form under any token reached the service.
                assertEquals(before, service.posts().size());
            }
    }

    @Test
    public void withNoNetworkNoFormIsSent() throws Exception {
        networkDown();
        int before = service.posts().size();
        for (String pkg : TWINS)
            for (Form form : FORMS) {
                Activity screen = openForm(pkg, form);
                pickType(screen, form);
                fillAll(screen, form);
                assertEquals(pkg + " " + form.token, NO_NETWORK, clickForToast(screen, "bttreg"));
            }
        assertNothingPostedSince(before);
    }

    @Test
    public void theClubAnswersMemberAlreadyAndError() throws Exception {
        // Bashgah is opened directly, without the launcher's gate.
        Activity club = open(screen("Jfalah", "Bashgah"));
        String mobile = newMobile();
        // An em space passes the screen's check, and the service answers it with RETRY.
        fill(club, "edt_name", "سارا", "edt_mob", mobile, "edt_city", "\u2003");
        click(club, "bttreg");
        waitForToast(RETRY);
        fill(club, "edt_city", "شیراز");
        click(club, "bttreg");
        waitForToast(SENT);
        // Only the name changes and the mobile stays, and the club still answers ALREADY.
        fill(club, "edt_name", "سارا احمدی");
        click(club, "bttreg");
        waitForToast(ALREADY);
    }
}
