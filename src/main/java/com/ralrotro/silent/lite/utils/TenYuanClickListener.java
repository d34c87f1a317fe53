package com.ralrotro.silent.lite.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralrotro.silent.lite.KotlinMetadata;
import com.ralrotro.silent.lite.R;
import com.ralrotro.silent.lite.RefHolder;

import kotlin.jvm.internal.Intrinsics;

@KotlinMetadata(bv = { 1, 0, 3 }, d1 = { "\u0000\u0010\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u0010\u0006\u001a\u00020\u00032\u000e\u0010\u0002\u001a\n \u0001*\u0004\u0018\u00010\u00000\u0000H\n\u00a2\u0006\u0004\b\u0004\u0010\u0005" }, d2 = { "Landroid/view/View;", "kotlin.jvm.PlatformType", "it", "Lcom/ralrotro/silent/lite/xv1;", "onClick", "(Landroid/view/View;)V", "<anonymous>" }, k = 3, mv = { 1, 4, 0 })
final class TenYuanClickListener implements View.OnClickListener
{
    final RefHolder.IntRef amount;
    final Context context;
    final View customView;

    @Override
    public final void onClick(final View view) {
        this.amount.element = 10;
        final PreferenceHelper.Companion companion = PreferenceHelper.Companion;
        final Context context = this.context;
        final View customView = this.customView;
        Intrinsics.checkNotNullExpressionValue(customView, "customView");
        companion.selectAmount(context, customView);
        final View customView2 = this.customView;
        Intrinsics.checkNotNullExpressionValue(customView2, "customView");
        ((TextView)customView2.findViewById(R.id.tv_10yuan)).setTextColor(this.context.getResources().getColor(R.color.colorPrimary));
        final View customView3 = this.customView;
        Intrinsics.checkNotNullExpressionValue(customView3, "customView");
        final TextView textView = (TextView)customView3.findViewById(R.id.tv_10yuan);
        Intrinsics.checkNotNullExpressionValue(textView, "customView.tv_10yuan");
        textView.setBackground(this.context.getResources().getDrawable(R.drawable.shape_yuan_primary));
    }

    TenYuanClickListener(final RefHolder.IntRef amount, final Context context, final View customView) {
        this.amount = amount;
        this.context = context;
        this.customView = customView;
    }
}
