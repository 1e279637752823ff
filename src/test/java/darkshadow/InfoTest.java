/*
 * Opens every info page title in both packages, by its tile or by the options menu, then waits for
 * the body and picture to load and checks them against stubs/service/data/pages.txt. The links
 * inside a body are checked for their colour and the intent each tap starts. With no Telegram app,
 * a tap on that link gives a toast instead. Failure replies must end in ERROR with the wait dialog
 * closed, on each loader's page and in the inbox. The inbox (Messages) must list the lines of
 * messages.txt in cards that alternate, store their count under "mcont", and start nothing when
 * there is no network.
 */
package darkshadow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The info pages (Moarefi_form) and the messages inbox (Messages), in both full screen sets. */
public class InfoTest extends AppTest {

    /** Each title, the page of stubs/service/data/pages.txt that it shows, and where it opens. */
    private static final String[][] PAGES = {
            {"مزایا", "life_advantages", "img33"}, {"معرفی", "life_introduction", "img4"},
            {"آتش سوزی", "ins_3", "menu"}, {"مسئولیت", "ins_1", "menu"}, {"باربری", "ins_0", "menu"},
            {"مسافرتی", "ins_2", "menu"}, {"حوادث", "ins_5", "menu"}, {"بدنه", "ins_4", "menu"},
            {"درباره ما", "about", "menu"}, {"تماس با ما", "contact", "menu"},
    };

    /**
     * Each line of pages.txt is key|picture|body, keyed by its first field. The limit of 3 keeps
     * any "|" inside the body, so a line like "about||text" gives {"about", "", "text"}, where the
     * empty picture means no image.
     */
    private static Map<String, String[]> pages() throws Exception {
        Map<String, String[]> pages = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Paths.get("stubs/service/data/pages.txt"), StandardCharsets.UTF_8))
            pages.put(line.split("\\|")[0], line.split("\\|", 3));
        return pages;
    }

    /** Opens a title's page from a fresh launcher, by its tile or its menu item. */
    private static Activity openPage(String pkg, String[] page) throws Exception {
        signedUp("42");
        Activity main = open(screen(pkg, "MainActivity"));
        if (page[2].equals("menu")) {
            // The menu is built into a RoboMenu and the item is found by its title.
            // onOptionsItemSelected is then called directly, and MainActivity passes that title as
            // the "txt" extra.
            Menu menu = new RoboMenu(main);
            main.onCreateOptionsMenu(menu);
            for (int i = 0; i < menu.size(); i++)
                if (menu.getItem(i).getTitle().toString().equals(page[0])) main.onOptionsItemSelected(menu.getItem(i));
        } else {
            click(main, page[2]);
        }
        return follow(main);
    }

    private static TextView body(Activity activity) {
        return (TextView) view(activity, "txt_matn");
    }

    /** The link of the body whose text contains the given part. */
    private static ClickableSpan link(TextView text, String part) {
        // The body must hold spans; plain text would fail this cast.
        Spanned spanned = (Spanned) text.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class))
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().contains(part))
                return span;
        throw new AssertionError("no link " + part + " in " + spanned);
    }

    /** Taps the link and returns the intent that the tap started. */
    private static Intent tap(Activity activity, TextView text, String part) {
        // The span is clicked with its own TextView, and the intent it started is taken off the
        // activity's queue.
        link(text, part).onClick(text);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void everyTitleShowsItsPageWithLinksAndPicture() throws Exception {
        Map<String, String[]> pages = pages();
        for (String pkg : TWINS)
            for (String[] page : PAGES) {
                Activity info = openPage(pkg, page);
                // The txt view must show the title that the launcher passed.
                assertEquals(page[0], ((TextView) view(info, "txt")).getText().toString());
                String[] expected = pages.get(page[1]);
                // The body loads after the screen opens, so the test waits until it equals the
                // third field of the page's line.
                waitUntil(() -> body(info).getText().toString().equals(expected[2]));
                // Every page body must hold exactly four links.
                assertEquals(4, ((Spanned) body(info).getText()).getSpans(0, expected[2].length(), ClickableSpan.class).length);
                ImageView img = (ImageView) view(info, "img");
                // A page with an empty picture field must leave the image empty; any other page
                // waits for the picture to load.
                if (expected[1].isEmpty()) {
                    assertNull(img.getDrawable());
                } else {
                    waitUntil(() -> img.getDrawable() != null);
                }
            }
    }

    @Test
    public void eachLinkIsColouredAndStartsItsIntent() throws Exception {
        for (String pkg : TWINS) {
            // PAGES[9] is the contact page, whose body holds the four links checked below.
            Activity info = openPage(pkg, PAGES[9]);
            waitUntil(() -> body(info).getText().length() > 0);
            TextView body = body(info);
            String[][] links = {{"021-88776655", "black"}, {"info@agency.ir", "orange"}, {"www.agency.ir", "violet"}, {"@agency_channel", "g_back"}};
            for (String[] l : links) {
                TextPaint paint = new TextPaint();
                // updateDrawState writes the link's colour into the paint, which is then compared
                // with the named colour resource.
                link(body, l[0]).updateDrawState(paint);
                int color = RuntimeEnvironment.getApplication().getResources()
                        .getIdentifier(l[1], "color", RuntimeEnvironment.getApplication().getPackageName());
                assertEquals(l[0], ContextCompat.getColor(info, color), paint.getColor());
            }

            Intent dial = tap(info, body, "021-88776655");
            assertEquals(Intent.ACTION_DIAL + " tel:021-88776655", dial.getAction() + " " + dial.getDataString());
            Intent mail = tap(info, body, "info@agency.ir");
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertArrayEquals(new String[]{"info@agency.ir"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            Intent web = tap(info, body, "www.agency.ir");
            assertEquals(Intent.ACTION_VIEW + " http://www.agency.ir", web.getAction() + " " + web.getDataString());
            Intent telegram = tap(info, body, "@agency_channel");
            assertEquals("tg://resolve?domain=agency_channel", telegram.getDataString());
            assertEquals("org.telegram.messenger", telegram.getPackage());

            // a link that has its scheme keeps it
            Activity about = openPage(pkg, PAGES[8]);
            waitUntil(() -> body(about).getText().length() > 0);
            assertEquals("https://www.agency.ir/about", tap(about, body(about), "agency.ir/about").getDataString());

            // with no Telegram app to take it, the tap says so
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            link(body, "@agency_channel").onClick(body);
            assertEquals("متاسفانه پیام رسان تلگرام روی دستگاه شما نصب نیست", toast());
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }

    @Test
    public void aFailedOrOtherReplyShowsTheErrorOnEachPageAndInTheInbox() throws Exception {
        for (Object[] failure : FAILURES) {
            serviceAnswers((Integer) failure[0], (String) failure[1]);
            for (String pkg : TWINS) {
                // one page of each of the five loaders, then the inbox
                for (String[] page : new String[][]{PAGES[0], PAGES[1], PAGES[2], PAGES[8], PAGES[9], null}) {
                    // Counted first, so the wait below needs a new toast from this screen.
                    int shown = ShadowToast.shownToastCount();
                    // The null row opens the inbox instead of a page.
                    if (page == null) open(screen(pkg, "Messages")); else openPage(pkg, page);
                    waitUntil(() -> ShadowToast.shownToastCount() > shown);
                    assertEquals(pkg + " " + failure[1], ERROR, toast());
                    // The wait dialog must be closed when the error shows.
                    assertFalse(ShadowDialog.getLatestDialog().isShowing());
                }
            }
        }
    }

    @Test
    public void messagesListTheUsersMessagesInAlternatingCards() throws Exception {
        // Each line is date|text, and the row for message i must show both parts.
        List<String> lines = Files.readAllLines(Paths.get("stubs/service/data/messages.txt"), StandardCharsets.UTF_8);
        for (String pkg : TWINS) {
            // A registered user is one that the service has messages for.
            register(pkg, newMobile());
            Activity main = open(screen(pkg, "MainActivity"));
            shadowOf(main).clickMenuItem(id("menu_messages"));
            Activity inbox = follow(main);
            ListView list = (ListView) view(inbox, "gmlist1");
            waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == lines.size());
            // The inbox stores the number of messages as a string under "mcont".
            assertEquals(String.valueOf(lines.size()), prefs().getString("mcont", ""));
            shadowOf(list).populateItems();
            for (int i = 0; i < lines.size(); i++) {
                // A null convertView makes the adapter build a fresh row each time.
                View row = list.getAdapter().getView(i, null, list);
                // even messages in the first card, odd ones in the second
                String shown = i % 2 == 0 ? "" : "2";
                assertEquals(View.VISIBLE, row.findViewById(id("cw" + (i % 2 + 1) + "profile")).getVisibility());
                assertEquals(View.GONE, row.findViewById(id("cw" + (2 - i % 2) + "profile")).getVisibility());
                assertEquals(lines.get(i).split("\\|")[0], ((TextView) row.findViewById(id("txt_date" + shown))).getText().toString());
                assertEquals(lines.get(i).split("\\|")[1], ((TextView) row.findViewById(id("txt_contex" + shown))).getText().toString());
            }
            // each link opens as what it is
            TextView first = list.getAdapter().getView(0, null, list).findViewById(id("txt_contex"));
            // Inbox links differ from page links. Mail gives a mailto address, the phone gives
            // tel, a bare web address gets http, and the channel handle becomes an https web
            // address rather than the tg scheme.
            assertEquals("https://www.agency.ir/news", tap(inbox, first, "agency.ir/news").getDataString());
            assertEquals("mailto:info@agency.ir", tap(inbox, first, "info@agency.ir").getDataString());
            TextView second = list.getAdapter().getView(1, null, list).findViewById(id("txt_contex2"));
            assertEquals("http://www.agency.ir", tap(inbox, second, "www.agency.ir").getDataString());
            TextView third = list.getAdapter().getView(2, null, list).findViewById(id("txt_contex"));
            assertEquals("tel:021-88776655", tap(inbox, third, "021-88776655").getDataString());
            assertEquals("https://t.me/agency_channel", tap(inbox, third, "@agency_channel").getDataString());
        }
    }

    @Test
    public void anUnknownUserHasNoMessagesAndNoNetworkSendsNothing() throws Exception {
        for (String pkg : TWINS) {
            // An id the service does not know must give an empty inbox, stored as "0".
            signedUp("nobody");
            open(screen(pkg, "Messages"));
            waitUntil(() -> "0".equals(prefs().getString("mcont", "")));
            // Removed so that the next package's wait cannot pass on this package's "0".
            prefs().edit().remove("mcont").commit();
        }
        networkDown();
        int before = service.posts().size();
        for (String pkg : TWINS) {
            open(screen(pkg, "Messages"));
            // With no network the inbox toasts at once, with no wait, and sends nothing.
            assertEquals(NO_NETWORK, toast());
        }
        assertNothingPostedSince(before);
    }
}
