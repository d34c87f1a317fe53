package com.ralrotro.silent.lite.mvvm.lock.tomato.edit

import android.graphics.drawable.Drawable

/**
 * An installed app with a launcher entry, as listed in the installed-apps sheet; inWhite marks it
 * as whitelisted.
 */
data class AppInfo(
    var pkg: String,
    var mainActivity: String,
    var icon: Drawable,
    var label: String,
    var inWhite: Boolean
)
