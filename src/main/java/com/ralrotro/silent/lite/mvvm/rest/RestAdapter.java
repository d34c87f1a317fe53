/*
 * Binds one rest-record row per list item: a Glide-loaded avatar, the name, the time, a title
 * prefixed with the lock count, the content text and an optional VIP badge. The base adapter
 * inflates the layout passed to the constructor and calls convert for each visible position. The
 * holder it passes may have shown another item before. The stored context is used both for the
 * Glide request and for colour lookups.
 */
package com.ralrotro.silent.lite.mvvm.rest;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrotro.silent.lite.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class RestAdapter extends BaseQuickAdapter<RestItem, BaseViewHolder> {
   /**
    * Replaced only through setContext, and the new value applies only to rows bound after that
    * call.
    */
   @NotNull
   private Context context;

   @Override
   protected void convert(@NotNull BaseViewHolder viewHolder, @NotNull RestItem item) {
      // These checks throw at once if the base adapter passes null, before any view is touched.
      Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
      Intrinsics.checkNotNullParameter(item, "item");
      // Glide shows the placeholder while the avatar loads, the fallback when the URL is null, and
      // the error image when loading fails.
      RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_default_head)
              .fallback(R.drawable.ic_empty)
              .error(R.drawable.ic_err);
      Intrinsics.checkNotNullExpressionValue(options, "RequestOptions()\n       \u2026.error(R.drawable.ic_err)");
      // Loading into the holder's ImageView lets Glide cancel any earlier request on that view
      // when the row is reused.
      Glide.with(context)
              .load(item.getHeadUrl())
              .apply(options)
              .into(((ImageView) viewHolder.getView(R.id.iv_item_rest_head)));
      View view1 = viewHolder.getView(R.id.tv_item_rest_name);
      Intrinsics.checkNotNullExpressionValue(view1, "viewHolder.getView<TextV\u2026>(R.id.tv_item_rest_name)");
      ((TextView) view1).setText(item.getName());
      View view2 = viewHolder.getView(R.id.tv_item_rest_time);
      Intrinsics.checkNotNullExpressionValue(view2, "viewHolder.getView<TextV\u2026>(R.id.tv_item_rest_time)");
      ((TextView) view2).setText(item.getTime());
      // The title puts the lock count first, so a lockNumber of 3 and a title of "Focus" give
      // "第3次锁机 · Focus".
      View view3 = viewHolder.getView(R.id.tv_item_rest_title);
      Intrinsics.checkNotNullExpressionValue(view3, "viewHolder.getView<TextV\u2026(R.id.tv_item_rest_title)");
      ((TextView) view3).setText("第" + item.getLockNumber() + "次锁机 · " + item.getTitle());
      View view4 = viewHolder.getView(R.id.tv_item_rest_content);
      Intrinsics.checkNotNullExpressionValue(view4, "viewHolder.getView<TextV\u2026.id.tv_item_rest_content)");
      ((TextView) view4).setText(item.getContent());
      // 0: no VIP badge, 1: VIP, 2: lifetime VIP
      switch (item.getVipState()) {
         // GONE removes the badge's space from the row instead of leaving a blank gap.
         case 0:
            View view5 = viewHolder.getView(R.id.tv_vip_state);
            Intrinsics.checkNotNullExpressionValue(view5, "viewHolder.getView<TextView>(R.id.tv_vip_state)");
            view5.setVisibility(View.GONE);
            break;
         // Each visible branch sets the visibility, text, colour and background, because a reused
         // holder may still carry the other badge style.
         case 1:
            View view6 = viewHolder.getView(R.id.tv_vip_state);
            Intrinsics.checkNotNullExpressionValue(view6, "viewHolder.getView<TextView>(R.id.tv_vip_state)");
            view6.setVisibility(View.VISIBLE);
            View view7 = viewHolder.getView(R.id.tv_vip_state);
            Intrinsics.checkNotNullExpressionValue(view7, "viewHolder.getView<TextView>(R.id.tv_vip_state)");
            ((TextView) view7).setText("VIP");
            ((TextView) viewHolder.getView(R.id.tv_vip_state)).setTextColor(context.getResources().getColor(
                    R.color.colorWhiteText));
            ((TextView) viewHolder.getView(R.id.tv_vip_state)).setBackgroundResource(R.drawable.shape_yellow_card_4dp);
            break;
         case 2:
            View view8 = viewHolder.getView(R.id.tv_vip_state);
            Intrinsics.checkNotNullExpressionValue(view8, "viewHolder.getView<TextView>(R.id.tv_vip_state)");
            view8.setVisibility(View.VISIBLE);
            View view9 = viewHolder.getView(R.id.tv_vip_state);
            Intrinsics.checkNotNullExpressionValue(view9, "viewHolder.getView<TextView>(R.id.tv_vip_state)");
            ((TextView) view9).setText("永久VIP");
            ((TextView) viewHolder.getView(R.id.tv_vip_state)).setTextColor(context.getResources().getColor(
                    R.color.colorOldAccent));
            ((TextView) viewHolder.getView(R.id.tv_vip_state)).setBackgroundResource(R.drawable.shape_black_card_4dp);
            break;
         // Any other state leaves the badge exactly as the holder last showed it.
         default:
            break;
      }
      viewHolder.getView(R.id.tv_vip_state);
   }

   @NotNull
   public final Context getContext() {
      return this.context;
   }

   public final void setContext(@NotNull Context context) {
      Intrinsics.checkNotNullParameter(context, "<set-?>");
      this.context = context;
   }

   /**
    * layoutRes is the row layout the base adapter inflates, and list becomes the data that convert
    * reads for each position.
    */
   public RestAdapter(@NotNull Context context, int layoutRes, @NotNull List<RestItem> list) {
      super(layoutRes, list);
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(list, "list");
      this.context = context;
   }
}
