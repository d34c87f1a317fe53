/*
 * Shows room events in a two-type list: time rows, and content rows with an avatar, time, name and
 * action sentence. The constructor registers a layout for each type from RoomThingItem's
 * companion. convert branches on the holder's view type to fill that layout. A holder of any other
 * type is left unbound.
 */
package com.ralrotro.silent.lite.mvvm.rooms.roomThings;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrotro.silent.lite.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RoomAdapter extends BaseMultiItemQuickAdapter<RoomThingItem, BaseViewHolder> {
   @NotNull
   private Context context;

   @Override
   protected void convert(@Nullable BaseViewHolder helper, @Nullable RoomThingItem item) {
      // Both parameters are declared nullable but treated as required, so a null holder or item
      // throws a NullPointerException at once.
      if (helper == null) {
         Intrinsics.throwNpe();
      }

      int itemViewType = helper.getItemViewType();
      RoomThingItem.ItemTypes itemTypes = RoomThingItem.Companion;
      // Time rows carry only the time, written into the notice text.
      if (itemViewType == itemTypes.getTimeType()) {
         if (item == null) {
            Intrinsics.throwNpe();
         }

         helper.setText(R.id.tv_notice, item.getTime());
      } else if (itemViewType == itemTypes.getContentType()) {
         if (item == null) {
            Intrinsics.throwNpe();
         }

         helper.setText(R.id.tv_rest_time, item.getTime());
         helper.setText(R.id.tv_name, item.getName());
         // Starts empty, so an actionType outside 0 to 7 clears tv_content instead of keeping the
         // sentence from a reused row.
         String name = "";
         switch (item.getActionType()) {
            case 0: //进入锁机模式
               name = "进入锁机模式";
               break;
            case 1: //打开了
               // Only this case uses the app name; for an appName of "Chat" the text reads
               // 打开了『Chat』.
               name = "打开了『" + item.getAppName() + "』";
               break;
            case 2: //进入锁屏
               name = "进入锁屏";
               break;
            case 3://开始休息
               name = "进入休息状态";
               break;
            case 4://休息结束
               name = "退出了休息状态";
               break;
            case 5://退出锁机模式
               name = "退出了锁机模式";
               break;
            case 6:
               name = "退出了锁机";
               break;
            case 7://强制结束
               name = "强制退出了锁机";
               break;
         }
         helper.setText(R.id.tv_content, name);

         RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_default_head)
              .fallback(R.drawable.ic_empty)
              .error(R.drawable.ic_err);
         Intrinsics.checkNotNullExpressionValue(options, "RequestOptions()\n       \u2026.error(R.drawable.ic_err)");
         // The same avatar request as the rest list: placeholder while loading, fallback for a
         // null URL, error image on failure.
         Glide.with(this.context)
                 .load(item.getHeadUrl())
                 .apply(options)
                 .into(((ImageView) helper.getView(R.id.iv_item_rest_head)));

      }
   }

   @NotNull
   public final Context getContext() {
      return this.context;
   }

   public final void setContext(@NotNull Context context) {
      Intrinsics.checkNotNullParameter(context, "<set-?>");
      this.context = context;
   }

   public RoomAdapter(@NotNull Context context, @NotNull List<RoomThingItem> list) {
      super(list);
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(list, "list");
      this.context = context;
      // These two types must match the ones convert tests, or rows get a layout that convert never
      // fills.
      RoomThingItem.ItemTypes itemTypes = RoomThingItem.Companion;
      this.addItemType(itemTypes.getTimeType(), R.layout.item_room_things_time);
      this.addItemType(itemTypes.getContentType(), R.layout.item_room_things_content);
   }
}
