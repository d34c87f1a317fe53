/*
 * Stands in for the about-page library me.drakeet.support:about 2.2.0 (Contributor), written from
 * the app's calls only: a person in the about page's list, with an avatar and a link.
 */
package me.drakeet.support.about;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

public class Contributor {

    @DrawableRes public final int avatarResId;
    @NonNull public final String name;
    @NonNull public final String desc;
    public final String url;

    public Contributor(@DrawableRes int avatarResId, @NonNull String name, @NonNull String desc, String url) {
        this.avatarResId = avatarResId;
        this.name = name;
        this.desc = desc;
        this.url = url;
    }
}
