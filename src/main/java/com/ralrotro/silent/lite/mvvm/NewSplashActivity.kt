package com.ralrotro.silent.lite.mvvm

import android.content.Intent
import android.os.Bundle
import com.ralrotro.silent.lite.BaseActivity

/** The launcher entry: opens the main screen and closes. */
class NewSplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
