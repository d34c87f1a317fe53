package com.ralrotro.silent.lite.mvvm.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ralrotro.silent.lite.DeviceVendor;
import com.ralrotro.silent.lite.KotlinMetadata;
import com.ralrotro.silent.lite.R;
import com.ralrotro.silent.lite.ViewCacheActivity;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

@KotlinMetadata(
   bv = {1, 0, 3},
   d1 = {"\0\u0016\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u0007\u00a2\u0006\u0004\b\u0007\u0010\bJ\u0019\u0010\u0005\u001a\u00020\u00042\b\u0010\u0003\u001a\u0004\u0018\u00010\u0002H\u0014\u00a2\u0006\u0004\b\u0005\u0010\u0006\u00a8\u0006\t"},
   d2 = {"Lcom/ralrotro/silent/lite/mvvm/me/HutuiActivity;", "Lcom/ralrotro/silent/lite/co0;", "Landroid/os/Bundle;", "savedInstanceState", "Lcom/ralrotro/silent/lite/xv1;", "onCreate", "(Landroid/os/Bundle;)V", "<init>", "()V", "app_release"},
   k = 1,
   mv = {1, 4, 0}
)
public final class HutuiActivity extends ViewCacheActivity {
   private HashMap viewCache;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_hutui);
      this.findCachedView(R.id.iv_return_hutui).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            HutuiActivity.this.finish();
         }
      });
      this.findCachedView(R.id.cl_hutui_20s).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            Uri uri = Uri.parse("https://www.coolapk.com/apk/com.acme.protecteyes");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            HutuiActivity.this.startActivity(intent);
         }
      });
      this.findCachedView(R.id.cl_hutui_chunchun).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            Uri uri = Uri.parse("https://www.coolapk.com/apk/com.sampledev.purewriter");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            HutuiActivity.this.startActivity(intent);
         }
      });
      this.findCachedView(R.id.cl_hutui_maque).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // On these devices try the app market first, otherwise go to the web page.
            if(DeviceVendor.isFirstStoreVendor() || DeviceVendor.isSecondStoreVendor() || DeviceVendor.isThirdStoreVendor()) {
               try {
                  Intent intent = new Intent("android.intent.action.VIEW");
                  intent.setData(Uri.parse("market://details?id=com.otherdev.card"));
                  HutuiActivity.this.startActivity(intent);
                  return;
               } catch (Exception e) {
                  Uri uri = Uri.parse("https://www.coolapk.com/apk/204800");
                  Intent webIntent = new Intent("android.intent.action.VIEW", uri);
                  HutuiActivity.this.startActivity(webIntent);
                  e.printStackTrace();
                  return;
               }
            } else {
               Uri uri = Uri.parse("https://www.coolapk.com/apk/204800");
               Intent webIntent = new Intent("android.intent.action.VIEW", uri);
               HutuiActivity.this.startActivity(webIntent);
            }
         }
      });
      this.findCachedView(R.id.cl_hutui_qianji).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            Uri uri = Uri.parse("https://www.coolapk.com/apk/com.mutangtech.qianji");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            HutuiActivity.this.startActivity(intent);
         }
      });
      this.findCachedView(R.id.cl_hutui_secai).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            Uri uri = Uri.parse("https://www.coolapk.com/apk/231885");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            HutuiActivity.this.startActivity(intent);
         }
      });
      this.findCachedView(R.id.cl_hutui_todo).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            Uri uri = Uri.parse("https://www.evestudio.cn/iamfine_ylsj");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            HutuiActivity.this.startActivity(intent);
         }
      });
   }

   @Override
   public void clearViewCache() {
      HashMap cache = this.viewCache;
      if(cache != null) {
         cache.clear();
      }

   }

   @Override
   public View findCachedView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(Integer.valueOf(id));
      if(view == null) {
         view = this.findViewById(id);
         this.viewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }
}
