/*
 * An abstract AppCompatActivity that only declares the cache contract; subclasses hold the cache
 * and decide when clearViewCache empties it.
 */
package com.ralrotro.silent.lite;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that look their views up through a per-activity cache.
 */
public abstract class ViewCacheActivity extends AppCompatActivity {

    /** The view with this id, looked up once and then taken from the cache. */
    public abstract View findCachedView(int id);

    public abstract void clearViewCache();
}
