/*
 * Implements the about page's ImageLoader by passing the avatar's drawable resource id to Glide,
 * which loads it into the given ImageView.
 */
package com.ralrotro.silent.lite;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import me.drakeet.support.about.ImageLoader;

/** How the about page loads the contributors' avatars: through Glide. */
public class AboutPageConfig implements ImageLoader {

    @Override
    public void load(ImageView imageView, int avatarResId) {
        Glide.with(imageView).load(avatarResId).into(imageView);
    }
}
