/*
 * Stand-in for the AutoLink library's click listener (no registry here serves that library).
 */
package com.luseen.autolinklibrary;

public interface AutoLinkOnClickListener {

    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
}
