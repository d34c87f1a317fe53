/*
 * Stands in for the about-page library me.drakeet.support:about 2.2.0 (OnRecommendedClickedListener),
 * written from the app's calls only: told when a recommended app is clicked.
 */
package me.drakeet.support.about;

import android.view.View;

import androidx.annotation.NonNull;

public interface OnRecommendedClickedListener {

    /** Returns true when the click has been handled. */
    boolean onRecommendedClicked(@NonNull View itemView, @NonNull Recommended recommended);
}
