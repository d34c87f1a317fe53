/*
 * Builds an about page on a card-list base activity. The header shows the launcher icon, a slogan
 * and the app version, and onItemsCreated fills the list with category headings, an introduction
 * card and contributor entries. Clicks on recommended apps come back through onRecommendedClicked,
 * which opens either the Play Store app or a system chooser for the download URL. The toolbar home
 * button closes the activity, and onCreate installs the image loader after the base setup.
 */
package com.ralrotro.silent.lite.mvvm.me;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.ralrotro.silent.lite.AboutPageConfig;
import com.ralrotro.silent.lite.R;

import me.drakeet.multitype.Items;
import me.drakeet.support.about.AbsAboutActivity;
import me.drakeet.support.about.Card;
import me.drakeet.support.about.Category;
import me.drakeet.support.about.Contributor;
import me.drakeet.support.about.OnRecommendedClickedListener;
import me.drakeet.support.about.Recommended;

@SuppressLint("SetTextI18n")
public class AboutActivity extends AbsAboutActivity implements OnRecommendedClickedListener {
   /**
    * Wraps a view intent for the URL in a system chooser; when no activity can handle it, the
    * exception is swallowed and the click does nothing.
    */
   public static void openWithChooser(Context context, String url) {
      try {
         Intent chooser = Intent.createChooser(new Intent("android.intent.action.VIEW", Uri.parse(url)), "打开方式");
         context.startActivity(chooser);
      } catch (ActivityNotFoundException ignored) {
      }

   }

   // Opens the app page in Google Play; falls back to the download URL when that fails.
   private void openInPlayStore(@NonNull Context context, @NonNull String packageName, @NonNull String fallbackUrl) {
      try {
         PackageManager packageManager = context.getPackageManager();
         // Gets the store app's launch intent and points it at the store's URL handler with a
         // market URI. If the store is not installed, the launch intent is null, the next line
         // throws, and the catch opens the fallback URL in a browser instead.
         Intent playIntent = packageManager.getLaunchIntentForPackage("com.android.vending");
         playIntent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
         playIntent.setData(Uri.parse("market://details?id=" + packageName));
         context.startActivity(playIntent);
      } catch (Throwable e) {
         Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(fallbackUrl));
         context.startActivity(browserIntent);
         e.printStackTrace();
      }

   }

   @Override
   public boolean onRecommendedClicked(@NonNull View itemView, @NonNull Recommended recommended) {
      // Each recommended entry picks its route by its own flag, and both branches end by returning
      // true.
      if (recommended.openWithGooglePlay) {
         this.openInPlayStore(this, recommended.packageName, recommended.downloadUrl);
      } else {
         openWithChooser(this, recommended.downloadUrl);
      }

      return true;
   }

   @Override
   protected void onCreateHeader(@NonNull ImageView icon, @NonNull TextView slogan, @NonNull TextView version) {
      icon.setImageResource(R.mipmap.ic_launcher_new);
      slogan.setText("珍惜时光，远离手机");
      // Puts the word Version before the installed version name, so a version name of 1.4 shows as
      // Version 1.4.
      StringBuilder versionText = (new StringBuilder()).append("Version ");
      String versionName = AppUtils.getAppVersionName();
      version.setText(versionText.append(versionName).toString());
   }

   @Override
   protected void onItemsCreated(@NonNull Items items) {
      items.add(new Category("介绍与帮助"));
      items.add(new Card("『远离手机』是一款能在用户需要专注时将手机锁定一段时间，帮助用户摆脱手机诱惑的应用，手机锁定后，仅可接听电话和使用白名单应用。\n\n公司官网：http://www.acme.example\n\n历史版本：https://releases.example/app"));
      items.add(new Category("项目组成员"));
      items.add(new Contributor(R.drawable.avatar_1, "Alex", "Developer", "http://profile.example/u/1"));
      items.add(new Contributor(R.drawable.avatar_2, "Sam", "UI designer", "http://profile.example/u/2"));
      items.add(new Category("友情帮助"));
      items.add(new Contributor(R.drawable.avatar_3, "Robin", "Icon designer", "http://profile.example/u/3"));
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      AboutPageConfig config = new AboutPageConfig();
      // Installs the image loader only after the base class has finished its own onCreate.
      this.setImageLoader(config);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      boolean handled;
      // Only the toolbar home button is handled here, by finishing the activity; every other item
      // goes to the superclass.
      if (itemId != android.R.id.home) {
         handled = super.onOptionsItemSelected(item);
      } else {
         this.finish();
         handled = true;
      }

      return handled;
   }

   /**
    * Pause and resume only pass through to the superclass.
    */
   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   protected void onResume() {
      super.onResume();
   }
}
