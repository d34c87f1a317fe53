package com.ralrotro.silent.lite.utils

import android.content.Context
import android.content.SharedPreferences

class PreferenceHelper {
    companion object {
        private const val FILE_NAME = "silent_lite"

        /** The app's one preferences file, whatever context is given. */
        fun getPreferences(context: Context): SharedPreferences =
            context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

        /** Reads the stored VIP flag; the app itself never sets it. */
        fun isVip(context: Context): Boolean = getPreferences(context).getBoolean("vip", false)
    }
}
