/*
 * Marks word boundaries for a MultiAutoCompleteTextView so suggestions match only the word at the
 * cursor. A token runs from just after one space to just before the next, and a chosen suggestion
 * ends with exactly one space.
 */
package com.draviria.company.snap.Model;

import android.widget.MultiAutoCompleteTextView;

/**
 * Splits the text on spaces, so each word gets its own suggestions.
 */
public class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;
        // Walks back until the character before i is a space. For "ab cd" with the cursor at 5 it
        // stops at 3, and with no space it reaches 0.
        while (i > 0 && text.charAt(i - 1) != ' ') {
            i--;
        }
        return i;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        while (i < text.length() && text.charAt(i) != ' ') {
            i++;
        }
        return i;
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        // A completion that already ends in a space is returned unchanged, so no second space is
        // added.
        if (text.length() > 0 && text.charAt(text.length() - 1) == ' ') {
            return text;
        }
        return text + " ";
    }
}
