package com.ralrotro.silent.lite.mvvm.lock.fast;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.AppUtils;
import com.ralrotro.silent.lite.KotlinMetadata;
import com.ralrotro.silent.lite.MiuiDetector;
import com.ralrotro.silent.lite.OverlayPermissionFallback;
import com.ralrotro.silent.lite.OverlayPermissionHelper;
import com.ralrotro.silent.lite.R;
import com.ralrotro.silent.lite.ViewCacheActivity;
import com.ralrotro.silent.lite.mvvm.NewSplashActivity;
import com.ralrotro.silent.lite.service.MyAccessibility;
import com.ralrotro.silent.lite.utils.AccessibilityChecker;
import com.ralrotro.silent.lite.utils.NotificationUtils;
import com.ralrotro.silent.lite.utils.PreferenceHelper;
import com.ralrotro.silent.lite.utils.ToastUtils;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@KotlinMetadata(bv = {1, 0, 3}, d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\u00002\u00020\u0001B\u0007\u00a2\u0006\u0004\b\t\u0010\bJ\u0019\u0010\u0005\u001a\u00020\u00042\b\u0010\u0003\u001a\u0004\u0018\u00010\u0002H\u0014\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u000f\u0010\u0007\u001a\u00020\u0004H\u0014\u00a2\u0006\u0004\b\u0007\u0010\b\u00a8\u0006\n", d2 = {"Lcom/ralrotro/silent/lite/mvvm/lock/fast/PermissionActivity;", "Lcom/ralrotro/silent/lite/co0;", "Landroid/os/Bundle;", "savedInstanceState", "Lcom/ralrotro/silent/lite/xv1;", "onCreate", "(Landroid/os/Bundle;)V", "onResume", "()V", "<init>", "app_release"}, k = 1, mv = {1, 4, 0})
public final class PermissionActivity extends ViewCacheActivity {
    private HashMap viewCache;

    public final class ReturnClickListener implements View.OnClickListener {
        ReturnClickListener() {
        }

        public final void onClick(View view) {
            PermissionActivity.this.finish();
        }
    }

    public final class UsageAccessClickListener implements View.OnClickListener {
        UsageAccessClickListener() {
        }

        public final void onClick(View view) {
            AccessibilityChecker.AccessibilityCheckerImpl accessibilityChecker = AccessibilityChecker.INSTANCE;
            Context applicationContext = PermissionActivity.this.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
            accessibilityChecker.openUsageAccessSettings(applicationContext);
        }
    }

    public final class AccessibilityClickListener implements View.OnClickListener {
        AccessibilityClickListener() {
        }

        public final void onClick(View view) {
            AccessibilityChecker.INSTANCE.openAccessibilitySettings(PermissionActivity.this);
        }
    }

    public final class BatteryClickListener implements View.OnClickListener {
        BatteryClickListener() {
        }

        public final void onClick(View view) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                    intent.setData(Uri.parse("package:" + PermissionActivity.this.getPackageName()));
                    PermissionActivity.this.startActivity(intent);
                } catch (Exception exception) {
                    ToastUtils.Companion.showError(PermissionActivity.this, "无法打开电池优化页面");
                }
            } else {
                ToastUtils.Companion.showNormal(PermissionActivity.this, "Android M以下系统无需设置该项");
            }
        }
    }

    public final class NotificationClickListener implements View.OnClickListener {
        NotificationClickListener() {
        }

        public final void onClick(View view) {
            NotificationUtils.NotificationUtilsCompanion notificationUtils = NotificationUtils.INSTANCE;
            Context applicationContext = PermissionActivity.this.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
            notificationUtils.openNotificationSettings(applicationContext);
        }
    }

    public final class BackgroundPopupClickListener implements View.OnClickListener {
        BackgroundPopupClickListener() {
        }

        public final void onClick(View view) {
            try {
                ToastUtils.Companion.showInfo(PermissionActivity.this, "请到-权限管理-中授予远离手机后台弹出界面权限。");
                Intent intent = new Intent("android.settings.SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", PermissionActivity.this.getPackageName(), null));
                PermissionActivity.this.startActivity(intent);
            } catch (Exception exception) {
                ToastUtils.Companion.showError(PermissionActivity.this, "跳转失败，请自行到设置中授予远离手机后台弹出权限。");
            }
        }
    }

    public final class AutoStartClickListener implements View.OnClickListener {
        AutoStartClickListener() {
        }

        public final void onClick(View view) {
            AccessibilityChecker.INSTANCE.openAutoStartSettings(PermissionActivity.this);
        }
    }

    public final class AppSettingsClickListener implements View.OnClickListener {
        AppSettingsClickListener() {
        }

        public final void onClick(View view) {
            AccessibilityChecker.INSTANCE.openAppSettings(PermissionActivity.this);
        }
    }

    public final class HideIconClickListener implements View.OnClickListener {
        HideIconClickListener() {
        }

        public final void onClick(View view) {
            PreferenceHelper.Companion companion = PreferenceHelper.Companion;
            Context applicationContext = PermissionActivity.this.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
            SharedPreferences preferences = companion.getPreferences(applicationContext);
            boolean isHidden = preferences.getBoolean("lkjjkjkldjksjgfhjs", false);
            Float cornerRadius = Float.valueOf(8.0f);
            if (isHidden) {
                new MaterialDialog(PermissionActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, "提示").cornerRadius(cornerRadius, null).message(null, "确定取消隐藏桌面图标吗？", null).positiveButton(null, "取消隐藏", new UnhideIconCallback(preferences)).negativeButton(null, "我再想想", null).show();
            } else {
                new MaterialDialog(PermissionActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, "隐藏桌面图标").cornerRadius(cornerRadius, null).message(null, "第一步：在桌面添加远离手机的小部件。\n\n方法：长按桌面空白处或双指捏合，点击添加小部件或组件，从中找到远离手机并添加。\n\n第二步：点击下方“隐藏”按钮，隐藏桌面图标。", null).positiveButton(null, "隐藏", new HideIconWarningCallback(preferences)).negativeButton(null, "我再想想", null).show();
            }
        }

        public final class HideIconSecondWarningCallback extends Lambda implements Function1 {
            final SharedPreferences preferences;

            public final class HideIconCallback extends Lambda implements Function1 {
                final SharedPreferences preferences;

                HideIconCallback(SharedPreferences sharedPreferences) {
                    super(1);
                    this.preferences = sharedPreferences;
                }

                public final void onConfirm(@NotNull MaterialDialog dialog) {
                    Intrinsics.checkNotNullParameter(dialog, "it");
                    PermissionActivity.this.getPackageManager().setComponentEnabledSetting(new ComponentName(AppUtils.getAppPackageName(), String.valueOf(NewSplashActivity.class.getCanonicalName())), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    this.preferences.edit().putBoolean("lkjjkjkldjksjgfhjs", true).apply();
                    ToastUtils.Companion.showSuccess(PermissionActivity.this, "已隐藏桌面图标，约10秒后生效");
                    TextView textView = (TextView) PermissionActivity.this.findCachedView(R.id.tv_icon_is_open);
                    Intrinsics.checkNotNullExpressionValue(textView, "tv_icon_is_open");
                    textView.setText("已开启");
                }

                @Override
                public Object invoke(Object o) {
                    onConfirm((MaterialDialog) o);
                    return Unit.INSTANCE;
                }
            }

            HideIconSecondWarningCallback(SharedPreferences sharedPreferences) {
                super(1);
                this.preferences = sharedPreferences;
            }

            public final void onConfirm(@NotNull MaterialDialog dialog) {
                Intrinsics.checkNotNullParameter(dialog, "it");
                new MaterialDialog(PermissionActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, "再次警告").cornerRadius(Float.valueOf(8.0f), null).message(null, "确定已经添加桌面小部件了吗？若尚未添加，请先长按桌面空白处或双指捏合来添加，否则将无法再打开远离手机。", null).positiveButton(null, "确定隐藏", new HideIconCallback(this.preferences)).negativeButton(null, "我再想想", null).show();
            }

            @Override
            public Object invoke(Object o) {
                onConfirm((MaterialDialog) o);
                return Unit.INSTANCE;
            }
        }

        public final class UnhideIconCallback extends Lambda implements Function1 {
            final SharedPreferences preferences;

            UnhideIconCallback(SharedPreferences sharedPreferences) {
                super(1);
                this.preferences = sharedPreferences;
            }

            public final void onConfirm(@NotNull MaterialDialog dialog) {
                Intrinsics.checkNotNullParameter(dialog, "it");
                PermissionActivity.this.getPackageManager().setComponentEnabledSetting(new ComponentName(AppUtils.getAppPackageName(), String.valueOf(NewSplashActivity.class.getCanonicalName())), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                this.preferences.edit().putBoolean("lkjjkjkldjksjgfhjs", false).apply();
                ToastUtils.Companion.showSuccess(PermissionActivity.this, "已取消隐藏桌面图标，约10秒后生效");
                TextView textView = (TextView) PermissionActivity.this.findCachedView(R.id.tv_icon_is_open);
                Intrinsics.checkNotNullExpressionValue(textView, "tv_icon_is_open");
                textView.setText("未开启");
            }

            @Override
            public Object invoke(Object o) {
                onConfirm((MaterialDialog) o);
                return Unit.INSTANCE;
            }
        }

        public final class HideIconWarningCallback extends Lambda implements Function1 {
            final SharedPreferences preferences;

            HideIconWarningCallback(SharedPreferences sharedPreferences) {
                super(1);
                this.preferences = sharedPreferences;
            }

            public final void onConfirm(@NotNull MaterialDialog dialog) {
                Intrinsics.checkNotNullParameter(dialog, "it");
                new MaterialDialog(PermissionActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, "警告").cornerRadius(Float.valueOf(8.0f), null).message(null, "启动图标一旦隐藏，只能通过点击小部件来进入远离手机，若小部件加载失败，可重启手机或重新添加小部件。", null).positiveButton(null, "确定隐藏", new HideIconSecondWarningCallback(this.preferences)).negativeButton(null, "我再想想", null).show();
            }

            @Override
            public Object invoke(Object o) {
                onConfirm((MaterialDialog) o);
                return Unit.INSTANCE;
            }
        }
    }

    public final class HideFromRecentsClickListener implements View.OnClickListener {
        HideFromRecentsClickListener() {
        }

        public final void onClick(View view) {
            PreferenceHelper.Companion companion = PreferenceHelper.Companion;
            Context applicationContext = PermissionActivity.this.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
            SharedPreferences preferences = companion.getPreferences(applicationContext);
            boolean isHidden = preferences.getBoolean("lkjefpoijggfhjs", false);
            Float cornerRadius = Float.valueOf(8.0f);
            if (isHidden) {
                new MaterialDialog(PermissionActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, "提示").cornerRadius(cornerRadius, null).message(null, "确定取消隐藏吗？", null).positiveButton(null, "取消隐藏", new UnhideFromRecentsCallback(preferences)).negativeButton(null, "我再想想", null).show();
            } else {
                new MaterialDialog(PermissionActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, "提示").cornerRadius(cornerRadius, null).message(null, "确定要从多任务界面隐藏吗？", null).positiveButton(null, "隐藏", new HideFromRecentsCallback(preferences)).negativeButton(null, "我再想想", null).show();
            }
        }

        public final class UnhideFromRecentsCallback extends Lambda implements Function1 {
            final SharedPreferences preferences;

            UnhideFromRecentsCallback(SharedPreferences sharedPreferences) {
                super(1);
                this.preferences = sharedPreferences;
            }

            public final void onConfirm(@NotNull MaterialDialog dialog) {
                Intrinsics.checkNotNullParameter(dialog, "it");
                this.preferences.edit().putBoolean("lkjefpoijggfhjs", false).apply();
                ToastUtils.Companion.showSuccess(PermissionActivity.this, "已取消隐藏，重启软件后生效");
                TextView textView = (TextView) PermissionActivity.this.findCachedView(R.id.tv_duorenwu_is_open);
                Intrinsics.checkNotNullExpressionValue(textView, "tv_duorenwu_is_open");
                textView.setText("未开启");
            }

            @Override
            public Object invoke(Object o) {
                onConfirm((MaterialDialog) o);
                return Unit.INSTANCE;
            }
        }

        public final class HideFromRecentsCallback extends Lambda implements Function1 {
            final SharedPreferences preferences;

            HideFromRecentsCallback(SharedPreferences sharedPreferences) {
                super(1);
                this.preferences = sharedPreferences;
            }

            public final void onConfirm(@NotNull MaterialDialog dialog) {
                Intrinsics.checkNotNullParameter(dialog, "it");
                this.preferences.edit().putBoolean("lkjefpoijggfhjs", true).apply();
                ToastUtils.Companion.showSuccess(PermissionActivity.this, "已隐藏，重启软件后生效");
                TextView textView = (TextView) PermissionActivity.this.findCachedView(R.id.tv_duorenwu_is_open);
                Intrinsics.checkNotNullExpressionValue(textView, "tv_duorenwu_is_open");
                textView.setText("已开启");
            }

            @Override
            public Object invoke(Object o) {
                onConfirm((MaterialDialog) o);
                return Unit.INSTANCE;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_permission);
        findCachedView(R.id.iv_return_setting).setOnClickListener(new ReturnClickListener());
        findCachedView(R.id.constraintLayout2).setOnClickListener(new OverlayClickListener());
        findCachedView(R.id.constraintLayout3).setOnClickListener(new UsageAccessClickListener());
        findCachedView(R.id.constraintLayout4access).setOnClickListener(new AccessibilityClickListener());
        findCachedView(R.id.constraintLayout4).setOnClickListener(new BatteryClickListener());
        findCachedView(R.id.constraintLayout5).setOnClickListener(new NotificationClickListener());
        if (MiuiDetector.isMiui()) {
            ConstraintLayout constraintLayout = (ConstraintLayout) findCachedView(R.id.constraintLayout61miui);
            Intrinsics.checkNotNullExpressionValue(constraintLayout, "constraintLayout61miui");
            constraintLayout.setVisibility(View.VISIBLE);
            findCachedView(R.id.constraintLayout61miui).setOnClickListener(new BackgroundPopupClickListener());
        } else {
            ConstraintLayout constraintLayout2 = (ConstraintLayout) findCachedView(R.id.constraintLayout61miui);
            Intrinsics.checkNotNullExpressionValue(constraintLayout2, "constraintLayout61miui");
            constraintLayout2.setVisibility(View.GONE);
        }
        findCachedView(R.id.constraintLayout61).setOnClickListener(new AutoStartClickListener());
        findCachedView(R.id.constraintLayout6).setOnClickListener(new AppSettingsClickListener());
        findCachedView(R.id.constraintLayout8).setOnClickListener(new HideIconClickListener());
        findCachedView(R.id.constraintLayout9).setOnClickListener(new HideFromRecentsClickListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (OverlayPermissionHelper.hasPermission(getApplicationContext())) {
            ((ImageView) findCachedView(R.id.iv_xuanfuchuang_is_ok)).setImageResource(R.drawable.ic_ok);
        } else {
            ((ImageView) findCachedView(R.id.iv_xuanfuchuang_is_ok)).setImageResource(R.drawable.ic_error);
        }
        AccessibilityChecker.AccessibilityCheckerImpl accessibilityChecker = AccessibilityChecker.INSTANCE;
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        if (accessibilityChecker.isUsageAccessGranted(applicationContext)) {
            ((ImageView) findCachedView(R.id.iv_app_usage_is_ok)).setImageResource(R.drawable.ic_ok);
        } else {
            ((ImageView) findCachedView(R.id.iv_app_usage_is_ok)).setImageResource(R.drawable.ic_error);
        }
        String serviceName = String.valueOf(MyAccessibility.class.getCanonicalName());
        Context applicationContext2 = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext2, "applicationContext");
        if (accessibilityChecker.isAccessibilityEnabled(serviceName, applicationContext2)) {
            ((ImageView) findCachedView(R.id.iv_access_is_ok)).setImageResource(R.drawable.ic_ok);
        } else {
            ((ImageView) findCachedView(R.id.iv_access_is_ok)).setImageResource(R.drawable.ic_error);
        }
        if (accessibilityChecker.isIgnoringBatteryOptimizations(this)) {
            ((ImageView) findCachedView(R.id.iv_baterry_is_ok)).setImageResource(R.drawable.ic_ok);
        } else {
            ((ImageView) findCachedView(R.id.iv_baterry_is_ok)).setImageResource(R.drawable.ic_error);
        }
        NotificationUtils.NotificationUtilsCompanion notificationUtils = NotificationUtils.INSTANCE;
        Context applicationContext3 = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext3, "applicationContext");
        if (notificationUtils.isNotificationEnabled(applicationContext3)) {
            ((ImageView) findCachedView(R.id.iv_notification_is_ok)).setImageResource(R.drawable.ic_ok);
        } else {
            ((ImageView) findCachedView(R.id.iv_notification_is_ok)).setImageResource(R.drawable.ic_error);
        }
        PreferenceHelper.Companion companion = PreferenceHelper.Companion;
        Context applicationContext4 = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext4, "applicationContext");
        SharedPreferences preferences = companion.getPreferences(applicationContext4);
        if (preferences.getBoolean("lkjjkjkldjksjgfhjs", false)) {
            TextView textView = (TextView) findCachedView(R.id.tv_icon_is_open);
            Intrinsics.checkNotNullExpressionValue(textView, "tv_icon_is_open");
            textView.setText("已开启");
        } else {
            TextView textView2 = (TextView) findCachedView(R.id.tv_icon_is_open);
            Intrinsics.checkNotNullExpressionValue(textView2, "tv_icon_is_open");
            textView2.setText("未开启");
        }
        if (preferences.getBoolean("lkjefpoijggfhjs", false)) {
            TextView textView3 = (TextView) findCachedView(R.id.tv_duorenwu_is_open);
            Intrinsics.checkNotNullExpressionValue(textView3, "tv_duorenwu_is_open");
            textView3.setText("已开启");
            return;
        }
        TextView textView4 = (TextView) findCachedView(R.id.tv_duorenwu_is_open);
        Intrinsics.checkNotNullExpressionValue(textView4, "tv_duorenwu_is_open");
        textView4.setText("未开启");
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Looks up a view by id, caching the result for later calls
    @Override
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view != null) {
            return view;
        }
        View foundView = findViewById(viewId);
        this.viewCache.put(Integer.valueOf(viewId), foundView);
        return foundView;
    }

    public final class OverlayClickListener implements View.OnClickListener {
        OverlayClickListener() {
        }

        public final void onClick(View view) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                intent.setData(Uri.parse("package:" + PermissionActivity.this.getPackageName()));
                PermissionActivity.this.startActivity(intent);
                return;
            }
            try {
                OverlayPermissionHelper.applyPermission(PermissionActivity.this.getApplicationContext());
            } catch (Exception exception) {
                try {
                    OverlayPermissionFallback.applyPermission(PermissionActivity.this.getApplicationContext());
                } catch (Exception fallbackException) {
                    ToastUtils.Companion.showError(PermissionActivity.this, "跳转失败，请到设置或安全管家中授予悬浮窗权限");
                }
            }
        }
    }
}
