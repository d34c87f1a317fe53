/*
 * Stands in for the about-page library me.drakeet.support:about 2.2.0 (Card), written from the
 * app's calls only: a block of text in the about page's list.
 */
package me.drakeet.support.about;

import androidx.annotation.NonNull;

public class Card {

    @NonNull public final CharSequence content;

    public Card(@NonNull CharSequence content) {
        this.content = content;
    }
}
