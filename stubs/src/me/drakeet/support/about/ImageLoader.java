/*
 * Stands in for the about-page library me.drakeet.support:about 2.2.0 (ImageLoader), written from
 * the app's calls only: how the about page loads contributors' avatars.
 */
package me.drakeet.support.about;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

public interface ImageLoader {

    void load(@NonNull ImageView imageView, @DrawableRes int avatarResId);
}
