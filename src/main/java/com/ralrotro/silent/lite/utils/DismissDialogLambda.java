package com.ralrotro.silent.lite.utils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralrotro.silent.lite.KotlinMetadata;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

@KotlinMetadata(bv = { 1, 0, 3 }, d1 = { "\u0000\u000e\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0001\u001a\u00020\u0000H\n\u00a2\u0006\u0004\b\u0003\u0010\u0004" }, d2 = { "Lcom/afollestad/materialdialogs/d;", "it", "Lcom/ralrotro/silent/lite/xv1;", "f", "(Lcom/afollestad/materialdialogs/d;)V" }, k = 3, mv = { 1, 4, 0 })
final class DismissDialogLambda extends Lambda implements Function1
{
    public static final DismissDialogLambda INSTANCE;
    
    static {
        INSTANCE = new DismissDialogLambda();
    }

    @Override
    public Object invoke(final Object o) {
        acceptDialog((MaterialDialog)o);
        return Unit.INSTANCE;
    }
    
    DismissDialogLambda() {
        super(1);
    }
    
    public final void acceptDialog(@NotNull final MaterialDialog it) {
        Intrinsics.checkNotNullParameter(it, "it");
    }
}
