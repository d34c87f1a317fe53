package com.ralrotro.silent.lite.mvvm.cunsom;

/**
 * What LotteryView tells its host: a tap on the center cell, and the text of a finished spin.
 */
public interface CenterClickListener {

    void onCenterClick();

    void onSpinResult(String result);
}
