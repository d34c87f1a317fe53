/*
 * Checks the about page and the recommendations page under Robolectric by reading their view trees
 * and the intents their clicks start. text walks a view tree to find labels. clickAndGetUrl clicks
 * a view and pops the next started intent to read its data URI. Each click must therefore start
 * exactly one activity, or the following read sees the wrong intent. The recommendation tests set
 * the device maker first, since the maker decides between a market link and a web page.
 */
package com.ralrotro.silent.lite.mvvm.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrotro.silent.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class AboutAndHutuiTest {

    /** The first TextView under the view whose text starts so. */
    private static TextView text(View view, String start) {
        // The search is depth-first and pre-order: a matching view is returned before its
        // children, the first match among siblings wins, and the result is null when nothing
        // matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), start);
            if (found != null) return found;
        }
        return null;
    }

    private static String clickAndGetUrl(Activity page, int id) {
        page.findViewById(id).performClick();
        // getNextStartedActivity also removes the intent it returns, so repeated calls walk the
        // started intents in order; with none left, getDataString throws a NullPointerException.
        return shadowOf(page).getNextStartedActivity().getDataString();
    }

    @Test
    public void aboutPageShowsHeaderAndItemsAndOpensAContributorsLink() {
        Activity page = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Draining the main looper puts rows added by posted work into the tree before the texts
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        View root = page.getWindow().getDecorView();
        for (String shown : new String[] {"珍惜时光，远离手机", "Version 1.0", "介绍与帮助", "『远离手机』", "项目组成员", "友情帮助"}) {
            assertNotNull(shown, text(root, shown));
        }
        ((View) text(root, "Sam\nUI designer").getParent()).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://profile.example/u/2", opened.getDataString());

        // This simulates the toolbar's up button, and the page finishes on it.
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());
    }

    @Test
    public void eachRecommendationOpensItsLink() {
        // A maker outside the listed ones sends every row straight to its web page.
        ShadowBuild.setManufacturer("Google");
        Activity page = Robolectric.buildActivity(HutuiActivity.class).setup().get();
        int[] rows = {R.id.cl_hutui_20s, R.id.cl_hutui_chunchun, R.id.cl_hutui_maque, R.id.cl_hutui_qianji, R.id.cl_hutui_secai};
        String[] apps = {"com.acme.protecteyes", "com.sampledev.purewriter", "204800", "com.mutangtech.qianji", "231885"};
        // Rows and expected page ids are paired by index.
        for (int i = 0; i < rows.length; i++) assertEquals("https://www.coolapk.com/apk/" + apps[i], clickAndGetUrl(page, rows[i]));
        assertEquals("https://www.evestudio.cn/iamfine_ylsj", clickAndGetUrl(page, R.id.cl_hutui_todo));
    }

    @Test
    public void onTheListedVendorsTheMarketComesFirstWithTheWebPageWhenNoMarketAnswers() {
        for (String maker : new String[] {"HUAWEI", "Xiaomi", "OPPO"}) {
            ShadowBuild.setManufacturer(maker);
            Activity page = Robolectric.buildActivity(HutuiActivity.class).setup().get();
            // The maker serves as the assertion message, naming which one failed.
            assertEquals(maker, "market://details?id=com.otherdev.card", clickAndGetUrl(page, R.id.cl_hutui_maque));
        }

        // Only a browser answers: the market link fails, the web page opens.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.coolapk.com/apk/204800"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checking on, starting an intent that nothing resolves throws, so the
        // market intent fails while the registered web intent resolves. The maker is still the
        // last one from the loop, so the market is tried first.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity page = Robolectric.buildActivity(HutuiActivity.class).setup().get();
        assertEquals("https://www.coolapk.com/apk/204800", clickAndGetUrl(page, R.id.cl_hutui_maque));
    }
}
