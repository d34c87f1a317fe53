package com.ralrotro.silent.lite.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralrotro.silent.lite.KotlinMetadata;
import com.ralrotro.silent.lite.R;
import com.ralrotro.silent.lite.RefHolder;
import com.ralrotro.silent.lite.mvvm.lock.LockSettingActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

@KotlinMetadata(bv = { 1, 0, 3 }, d1 = { "\u0000\u0010\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u0010\u0006\u001a\u00020\u00032\u000e\u0010\u0002\u001a\n \u0001*\u0004\u0018\u00010\u00000\u0000H\n\u00a2\u0006\u0004\b\u0004\u0010\u0005" }, d2 = { "Landroid/view/View;", "kotlin.jvm.PlatformType", "it", "Lcom/ralrotro/silent/lite/xv1;", "onClick", "(Landroid/view/View;)V", "<anonymous>" }, k = 3, mv = { 1, 4, 0 })
final class ConfirmUnlockMoneyClickListener implements View.OnClickListener
{
    final RefHolder.IntRef amount;
    final View customView;
    final Context context;
    final TextView moneyText;
    final MaterialDialog dialog;

    @Override
    public final void onClick(final View view) {
        // -100 means a custom amount, which is read from the input field
        if (this.amount.element != -100) {
            PreferenceHelper.Companion.getPreferences(this.context).edit().putInt("unlock_money", this.amount.element).apply();
            final int element = this.amount.element;
            final Map<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("type", "all");
            MobclickAgent.onEventValue(this.context.getApplicationContext(), "006choose_quit_money", hashMap, element);
            if (this.context instanceof LockSettingActivity) {
                final TextView textView = this.moneyText;
                final StringBuilder sb = new StringBuilder();
                sb.append(this.amount.element);
                sb.append("元");
                textView.setText(sb.toString());
            }
            this.dialog.dismiss();
        }
        else {
            final View customView = this.customView;
            Intrinsics.checkNotNullExpressionValue(customView, "customView");
            final EditText editText = (EditText)customView.findViewById(R.id.et_customyuan);
            Intrinsics.checkNotNullExpressionValue(editText, "customView.et_customyuan");
            final Editable text = editText.getText();
            Intrinsics.checkNotNullExpressionValue(text, "customView.et_customyuan.text");
            if (text.length() == 0) {
                final ToastUtils.Companion companion = ToastUtils.Companion;
                final Context context = this.context;
                final Context applicationContext = context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                companion.show(applicationContext, "请先输入金额");
            }
            else {
                final View customView2 = this.customView;
                Intrinsics.checkNotNullExpressionValue(customView2, "customView");
                final EditText editText2 = (EditText)customView2.findViewById(R.id.et_customyuan);
                Intrinsics.checkNotNullExpressionValue(editText2, "customView.et_customyuan");
                if (Integer.parseInt(editText2.getText().toString()) > 10000) {
                    final ToastUtils.Companion companion2 = ToastUtils.Companion;
                    final Context context2 = this.context;
                    final Context applicationContext2 = context2.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext2, "context.applicationContext");
                    companion2.show(applicationContext2, "最大金额不能超过10000");
                }
                else {
                    final SharedPreferences.Editor edit = PreferenceHelper.Companion.getPreferences(this.context).edit();
                    final View customView3 = this.customView;
                    Intrinsics.checkNotNullExpressionValue(customView3, "customView");
                    final EditText editText3 = (EditText)customView3.findViewById(R.id.et_customyuan);
                    Intrinsics.checkNotNullExpressionValue(editText3, "customView.et_customyuan");
                    edit.putInt("unlock_money", Integer.parseInt(editText3.getText().toString())).apply();
                    if (this.context instanceof LockSettingActivity) {
                        final TextView moneyText = this.moneyText;
                        final View customView4 = this.customView;
                        Intrinsics.checkNotNullExpressionValue(customView4, "customView");
                        final EditText editText4 = (EditText)customView4.findViewById(R.id.et_customyuan);
                        Intrinsics.checkNotNullExpressionValue(editText4, "customView.et_customyuan");
                        final StringBuilder sb2 = new StringBuilder();
                        sb2.append(editText4.getText().toString());
                        sb2.append("元");
                        moneyText.setText(sb2.toString());
                    }
                    this.dialog.dismiss();
                }
            }
        }
    }

    ConfirmUnlockMoneyClickListener(final RefHolder.IntRef amount, final View customView, final Context context, final TextView moneyText, final MaterialDialog dialog) {
        this.amount = amount;
        this.customView = customView;
        this.context = context;
        this.moneyText = moneyText;
        this.dialog = dialog;
    }
}
