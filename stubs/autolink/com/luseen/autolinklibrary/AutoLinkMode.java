/*
 * Stand-in for the AutoLink library's AutoLinkMode (no registry here serves that library): the
 * kinds of link that AutoLinkTextView finds, each with the pattern that finds it.
 */
package com.luseen.autolinklibrary;

import java.util.regex.Pattern;

public enum AutoLinkMode {
    MODE_HASHTAG("#\\w+"),
    // a mention carries the character before the @ and the @
    MODE_MENTION("(?:^|\\s)@\\w+"),
    MODE_URL("(?:https?://)?(?:[\\w-]+\\.)+[a-zA-Z]{2,}(?:/[^\\s]*)?"),
    MODE_PHONE("\\+?\\d[\\d -]{5,}\\d"),
    MODE_EMAIL("[\\w.+-]+@(?:[\\w-]+\\.)+[a-zA-Z]{2,}"),
    // matches nothing until a custom pattern is given; the app gives none
    MODE_CUSTOM(null);

    final Pattern pattern;

    AutoLinkMode(String regex) {
        pattern = regex == null ? null : Pattern.compile(regex);
    }
}
