/*
 * Stands in for the about-page library me.drakeet.support:about 2.2.0 (Category), written from the
 * app's calls only: a heading in the about page's list.
 */
package me.drakeet.support.about;

import androidx.annotation.NonNull;

public class Category {

    @NonNull public final String title;

    public Category(@NonNull String title) {
        this.title = title;
    }
}
