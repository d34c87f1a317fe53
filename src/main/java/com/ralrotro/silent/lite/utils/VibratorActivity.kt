/*
 * Vibrates for the number of seconds in the "len" extra and finishes inside onCreate, so the
 * activity closes as soon as the vibration starts. It also keeps a lazily created id-to-View
 * cache.
 */
package com.ralrotro.silent.lite.utils

import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import com.blankj.utilcode.util.LogUtils

class VibratorActivity : androidx.appcompat.app.AppCompatActivity() {

    private lateinit var vibrator: Vibrator


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.d("VibratorActivity")

        // A missing extra gives 0. The value counts seconds, because it is multiplied by 1000 into
        // milliseconds: len 3 gives 3000 ms.
        val len = intent.getLongExtra("len", 0)

        vibrator = applicationContext.getSystemService(VIBRATOR_SERVICE) as Vibrator

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val effect = VibrationEffect.createOneShot(1000*len, VibrationEffect.DEFAULT_AMPLITUDE)
            vibrator.vibrate(effect)
        } else {
            vibrator.vibrate(1000*len)
        }
        finish()
    }

    /**
     * The cache stays null until the first findCachedView call, and clearViewCache does nothing
     * until then.
     */
    private var viewCache: HashMap<Int, View>? = null
    fun clearViewCache() {
        viewCache?.run { clear() }
    }

    /**
     * 一个缓存view的方法,根据id
     * */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        // On a miss, the view is fetched with findViewById and stored under its id, so later calls
        // skip the lookup until clearViewCache runs.
        return with(viewCache!!) {
            get(id) ?: findViewById<View>(id).also { put(id, it) }
        }
    }

}
