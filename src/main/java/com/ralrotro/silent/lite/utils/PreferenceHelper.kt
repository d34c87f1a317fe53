/*
 * Reads the app's settings from one private preferences file and builds the dialog in which the
 * price of ending a lock early is picked. showUnlockMoneyDialog inflates the dialog layout and
 * seeds one shared IntRef with the stored amount. It then gives that same holder to a click
 * listener on each amount option and to the confirm button's listener, so all of them see one
 * value. selectAmount resets every option listed in amountViews to the unselected look. An id in
 * that list that the layout lacks makes findViewById give null, and the loop then fails.
 */
package com.ralrotro.silent.lite.utils

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.RefHolder

class PreferenceHelper {
    companion object {
        /**
         * Changing this name points every read and write at a different file, so values already
         * stored would no longer be found.
         */
        private const val FILE_NAME = "silent_lite"

        /** The app's one preferences file, whatever context is given. */
        fun getPreferences(context: Context): SharedPreferences =
            context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

        /** Reads the stored VIP flag; the app itself never sets it. */
        fun isVip(context: Context): Boolean = getPreferences(context).getBoolean("vip", false)

        /** The price in yuan of ending a lock early ("unlock_money"), 5 until one is chosen. */
        fun getUnlockMoney(context: Context): Int = getPreferences(context).getInt("unlock_money", 5)

        /**
         * Holds every preset option plus the custom-amount field; selectAmount treats them all
         * alike, so their order does not matter.
         */
        private val amountViews = intArrayOf(
            R.id.tv_0yuan, R.id.tv_2yuan, R.id.tv_5yuan, R.id.tv_10yuan,
            R.id.tv_20yuan, R.id.tv_50yuan, R.id.tv_100yuan, R.id.et_customyuan
        )

        /** Gives every amount option of the unlock-amount dialog its unselected look. */
        fun selectAmount(context: Context, customView: View) {
            for (id in amountViews) {
                // The custom field is an EditText, which extends TextView, so one lookup type
                // serves all eight ids.
                val option = customView.findViewById<TextView>(id)
                option.setTextColor(context.resources.getColor(R.color.amountText))
                option.background = context.resources.getDrawable(R.drawable.shape_yuan_normal)
            }
            // Only the custom field's hint is set back; any text already typed into it is left as
            // it is.
            customView.findViewById<EditText>(R.id.et_customyuan).setHint(R.string.amount_custom)
        }

        /**
         * The unlock-amount dialog: preset amounts, a custom one, and a confirm button that stores
         * "unlock_money" (and shows it in moneyText when opened from LockSettingActivity).
         */
        fun showUnlockMoneyDialog(context: Context, moneyText: TextView?) {
            val customView = LayoutInflater.from(context).inflate(R.layout.dialog_unlock_money, null)
            // This is the dialog's single amount state, starting at 5 when nothing was ever saved.
            // Every listener below holds this same object, so a value one of them writes is the
            // value the others read.
            val amount = RefHolder.IntRef()
            amount.element = getUnlockMoney(context)
            // The shared dismiss lambda is cast to the click type negativeButton expects, hence
            // the suppressed unchecked-cast warning.
            @Suppress("UNCHECKED_CAST")
            val dialog = MaterialDialog(context).cornerRadius(8f)
                .customView(view = customView, scrollable = true)
                .negativeButton(text = "取消", click = DismissDialogLambda.INSTANCE as (MaterialDialog) -> Unit)
            customView.findViewById<View>(R.id.tv_0yuan).setOnClickListener(ZeroYuanClickListener(amount, context, customView))
            customView.findViewById<View>(R.id.tv_2yuan).setOnClickListener(TwoYuanClickListener(amount, context, customView))
            customView.findViewById<View>(R.id.tv_5yuan).setOnClickListener(FiveYuanClickListener(amount, context, customView))
            customView.findViewById<View>(R.id.tv_10yuan).setOnClickListener(TenYuanClickListener(amount, context, customView))
            customView.findViewById<View>(R.id.tv_20yuan).setOnClickListener(TwentyYuanClickListener(amount, context, customView))
            customView.findViewById<View>(R.id.tv_50yuan).setOnClickListener(FiftyYuanClickListener(amount, context, customView))
            customView.findViewById<View>(R.id.tv_100yuan).setOnClickListener(HundredYuanClickListener(amount, context, customView))
            customView.findViewById<View>(R.id.et_customyuan).setOnClickListener(CustomAmountClickListener(amount, context, customView))
            // Unlike the option listeners, this one also receives the dialog and moneyText, which
            // is null when the caller has no text to update.
            customView.findViewById<View>(R.id.btn_unlock_money_confirm)
                .setOnClickListener(ConfirmUnlockMoneyClickListener(amount, customView, context, moneyText, dialog))
            dialog.show()
        }
    }
}
