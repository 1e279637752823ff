/*
 * Stand-in for the AutoLink library's AutoLinkTextView (no registry here serves that library): a
 * TextView that finds the links of its modes in the text given to setAutoLinkText, colours each
 * with its mode's colour, and hands a tapped one to the listener with its mode and matched text.
 */
package com.luseen.autolinklibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class AutoLinkTextView extends TextView {

    private final List<AutoLinkMode> modes = new ArrayList<>();
    private final Map<AutoLinkMode, Integer> colors = new EnumMap<>(AutoLinkMode.class);
    private AutoLinkOnClickListener listener;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        modes.addAll(Arrays.asList(autoLinkModes));
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener autoLinkOnClickListener) {
        listener = autoLinkOnClickListener;
    }

    public void setHashtagModeColor(int color) {
        colors.put(AutoLinkMode.MODE_HASHTAG, color);
    }

    public void setMentionModeColor(int color) {
        colors.put(AutoLinkMode.MODE_MENTION, color);
    }

    public void setUrlModeColor(int color) {
        colors.put(AutoLinkMode.MODE_URL, color);
    }

    public void setPhoneModeColor(int color) {
        colors.put(AutoLinkMode.MODE_PHONE, color);
    }

    public void setEmailModeColor(int color) {
        colors.put(AutoLinkMode.MODE_EMAIL, color);
    }

    public void setCustomModeColor(int color) {
        colors.put(AutoLinkMode.MODE_CUSTOM, color);
    }

    /**
     * Shows the text with its links. Where matches of several modes overlap, the one that starts
     * first wins (the longer one at the same start), so an e-mail address is not also a URL.
     */
    public void setAutoLinkText(String text) {
        List<int[]> found = new ArrayList<>();
        for (AutoLinkMode mode : modes) {
            if (mode.pattern == null) continue;
            Matcher m = mode.pattern.matcher(text);
            while (m.find())
                found.add(new int[]{m.start(), m.end(), mode.ordinal()});
        }
        found.sort((a, b) -> a[0] != b[0] ? a[0] - b[0] : b[1] - a[1]);
        SpannableString spannable = new SpannableString(text);
        int taken = 0;
        for (int[] f : found) {
            if (f[0] < taken) continue;
            taken = f[1];
            AutoLinkMode mode = AutoLinkMode.values()[f[2]];
            spannable.setSpan(new LinkSpan(mode, text.substring(f[0], f[1]), colors.containsKey(mode) ? colors.get(mode) : Color.BLUE),
                    f[0], f[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private class LinkSpan extends ClickableSpan {
        final AutoLinkMode mode;
        final String matched;
        final int color;

        LinkSpan(AutoLinkMode mode, String matched, int color) {
            this.mode = mode;
            this.matched = matched;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) listener.onAutoLinkTextClick(mode, matched);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(color);
            paint.setUnderlineText(false);
        }
    }
}
