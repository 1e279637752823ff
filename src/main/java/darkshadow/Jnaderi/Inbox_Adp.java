/*
 * Shows a list of Inbox_item messages as inbox rows. Each row inflates one layout that holds two
 * cards, and only one card is shown, chosen by whether the item's ID is even or odd. Items enter
 * through add, which fills both this adapter's own list and the ArrayAdapter's list, while
 * getCount and getItem read only the own list. Both text views turn hashtags, phones, web
 * addresses, mentions and emails into coloured links. A tap passes through the static linkUri, and
 * the address it returns is opened with a view intent.
 */
package darkshadow.Jnaderi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkOnClickListener;
import com.luseen.autolinklibrary.AutoLinkTextView;

import java.util.ArrayList;
import java.util.List;

public class Inbox_Adp extends ArrayAdapter<Inbox_item> {
    /**
     * getView reassigns these four fields from each freshly inflated row, so they always point at
     * the last row built.
     */
    AutoLinkTextView autoLinkTextView,autoLinkTextView2;
    CardView linearLayout1,    linearLayout2;


    /**
     * getCount and getItem read this list, not the copy held by ArrayAdapter.
     */
    private List<Inbox_item> items = new ArrayList<Inbox_item>();
    private Context context;
    public int id;
    public Typeface tf;


    private TextView day1 ,
            day2;

    public Inbox_Adp(Context context, int textViewResourceId,int id) {
        super(context, textViewResourceId);
        this.context = context;
        this.id=id;
    }

    @Override
    public void add(Inbox_item object) {
        // Adding to both lists keeps them the same length. ArrayAdapter.add also notifies the
        // attached list of the change by default.
        items.add(object);
        super.add(object);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public void clear_list() {
        // Only the own list is emptied, so getCount returns 0 afterwards while the entries passed
        // to ArrayAdapter stay there.
        items.removeAll(items);
    }

    @Override
    public Inbox_item getItem(int index) {
        return this.items.get(index);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        // position must be below getCount, or the list lookup throws IndexOutOfBoundsException.
        Inbox_item chatMessageObj = getItem(position);
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The font is loaded from the assets on every call and is set on both date views and both
        // text views.
        tf = Typeface.createFromAsset(context.getAssets(),  "B Yekan.ttf");


        // A new row is inflated for every position and the recycled row passed in is replaced, so
        // nothing carries over between rows.
        row = inflater.inflate(R.layout.row_inbox, parent, false);
        linearLayout1 = row.findViewById(R.id.cw1profile);
        linearLayout2 = row.findViewById(R.id.cw2profile);

        day1 = row.findViewById(R.id.txt_date);
        day1.setTypeface(tf);
        autoLinkTextView = row.findViewById(R.id.txt_contex);
        autoLinkTextView.setTypeface(tf);
        // Modes and colours are set on both text views before the parity check, because either one
        // may end up visible.
        autoLinkTextView.addAutoLinkMode(
                AutoLinkMode.MODE_HASHTAG,
                AutoLinkMode.MODE_PHONE,
                AutoLinkMode.MODE_URL,
                AutoLinkMode.MODE_MENTION,
                AutoLinkMode.MODE_CUSTOM,
                AutoLinkMode.MODE_EMAIL);
        autoLinkTextView.setHashtagModeColor(ContextCompat.getColor(getContext(), R.color.g_back));
        autoLinkTextView.setPhoneModeColor(ContextCompat.getColor(getContext(), R.color.black));
        autoLinkTextView.setCustomModeColor(ContextCompat.getColor(getContext(), R.color.blue));
        autoLinkTextView.setUrlModeColor(ContextCompat.getColor(getContext(), R.color.violet));
        autoLinkTextView.setMentionModeColor(ContextCompat.getColor(getContext(), R.color.g_back));
        autoLinkTextView.setEmailModeColor(ContextCompat.getColor(getContext(), R.color.orange));


        day2 = row.findViewById(R.id.txt_date2);
        day2.setTypeface(tf);
        autoLinkTextView2 = row.findViewById(R.id.txt_contex2);
        autoLinkTextView2.setTypeface(tf);
        autoLinkTextView2.addAutoLinkMode(
                AutoLinkMode.MODE_HASHTAG,
                AutoLinkMode.MODE_PHONE,
                AutoLinkMode.MODE_URL,
                AutoLinkMode.MODE_MENTION,
                AutoLinkMode.MODE_CUSTOM,
                AutoLinkMode.MODE_EMAIL);
        autoLinkTextView2.setHashtagModeColor(ContextCompat.getColor(getContext(), R.color.g_back));
        autoLinkTextView2.setPhoneModeColor(ContextCompat.getColor(getContext(), R.color.black));
        autoLinkTextView2.setCustomModeColor(ContextCompat.getColor(getContext(), R.color.blue));
        autoLinkTextView2.setUrlModeColor(ContextCompat.getColor(getContext(), R.color.violet));
        autoLinkTextView2.setMentionModeColor(ContextCompat.getColor(getContext(), R.color.g_back));
        autoLinkTextView2.setEmailModeColor(ContextCompat.getColor(getContext(), R.color.orange));


        // Even IDs show the first card and odd IDs the second. For example, ID 4 fills the date
        // and text of cw1profile and hides the other card, while ID 7 does the reverse.
        if (chatMessageObj.getID()%2==0) {
            linearLayout1.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(View.GONE);
            day1.setText(chatMessageObj.getPr_date());
            autoLinkTextView.setAutoLinkText(chatMessageObj.getPr_txt());
        }
        else {

            linearLayout1.setVisibility(View.GONE);
            linearLayout2.setVisibility(View.VISIBLE);

            day2.setText(chatMessageObj.getPr_date());
            autoLinkTextView2.setAutoLinkText(chatMessageObj.getPr_txt());
        }
        // Listeners go on both views whatever card is visible. When linkUri returns null, the tap
        // starts nothing.
        autoLinkTextView.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                Uri uri = linkUri(autoLinkMode, matchedText);
                if (uri != null) getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
        autoLinkTextView2.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                Uri uri = linkUri(autoLinkMode, matchedText);
                if (uri != null) getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });

        return row;
    }

    /**
     * What a tapped link opens: a call, a mail, the user's Telegram page or the web address (given
     * http when it has no scheme); a hashtag opens nothing. Jfalah's inbox opens its links here too,
     * and both info pages open their web addresses here.
     */
    public static Uri linkUri(AutoLinkMode autoLinkMode, String matchedText) {
        String text = matchedText.trim();
        if (autoLinkMode == AutoLinkMode.MODE_PHONE) return Uri.parse("tel:" + text);
        if (autoLinkMode == AutoLinkMode.MODE_EMAIL) return Uri.parse("mailto:" + text);
        // indexOf gives -1 when there is no '@', so adding 1 keeps the whole text; "@abc" becomes
        // "abc" after the profile base.
        if (autoLinkMode == AutoLinkMode.MODE_MENTION) return Uri.parse("https://t.me/" + text.substring(text.indexOf('@') + 1));
        // The http prefix is added only when "://" is missing, so a scheme already present is kept
        // as it is.
        if (autoLinkMode == AutoLinkMode.MODE_URL) return Uri.parse((text.contains("://") ? "" : "http://") + text);
        // Hashtag and custom matches reach this line.
        return null;
    }

}
