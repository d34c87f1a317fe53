package com.ralrotro.silent.lite.mvvm

import com.ralrotro.silent.lite.BaseActivity

/** The VIP page (filled by the money issue). */
class VIPActivity : BaseActivity()
