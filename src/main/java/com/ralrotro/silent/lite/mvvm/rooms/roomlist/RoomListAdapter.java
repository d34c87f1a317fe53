/*
 * Fills each row of a room list from one room entry, using BaseQuickAdapter's convert callback,
 * which receives the row's view holder and that entry. The row shows the room ID, a level badge
 * whose background is chosen by level band, the title, the description, a creator-and-time line,
 * and a secret icon. The Context given at construction is only stored and exposed; convert never
 * reads it.
 */
package com.ralrotro.silent.lite.mvvm.rooms.roomlist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrotro.silent.lite.R;
import com.ralrotro.silent.lite.net.pojo.RoomListResult;

import java.util.List;

/**
 * 房间列表的适配器
 */
public final class RoomListAdapter extends BaseQuickAdapter<RoomListResult.DataEntity, BaseViewHolder> {
    /**
     * Kept only for getContext and setContext; binding rows does not depend on it.
     */
    private Context context;

    public final Context getContext() {
        return context;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public RoomListAdapter(Context context, int layoutRes, List<? extends RoomListResult.DataEntity> item) {
        // The wildcard list is cast to the superclass's element type so it can be handed over as
        // the row data; the cast is unchecked at run time.
        super(layoutRes, (List<RoomListResult.DataEntity>) item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, RoomListResult.DataEntity item) {
        View view = viewHolder.getView(R.id.tv_room_list_item_id);
        ((TextView) view).setText("ID " + item.getRoomId());
        View view2 = viewHolder.getView(R.id.tv_room_list_item_lv);
        ((TextView) view2).setText("Lv " + item.getLevel());
        TextView textView = (TextView) viewHolder.getView(R.id.tv_room_list_item_lv);
        int level = item.getLevel();
        int drawableRes;
        // This default covers levels outside every band, so a level of 0, a negative level or 25
        // still gets the level-1 background. Example: level 12 fails the first two bands and
        // matches 11 to 15, giving level 3.
        drawableRes = R.drawable.shape_card_level_1;
        if (1 <= level && 5 >= level) {
            drawableRes = R.drawable.shape_card_level_1;
        } else if (6 <= level && 10 >= level) {
            drawableRes = R.drawable.shape_card_level_2;
        } else if (11 <= level && 15 >= level) {
            drawableRes = R.drawable.shape_card_level_3;
        }else if (16 <= level && 20 >= level) {
            drawableRes = R.drawable.shape_card_level_4;
        }


        // The badge background goes on the same view that shows the "Lv" text.
        textView.setBackgroundResource(drawableRes);
        View view3 = viewHolder.getView(R.id.tv_room_list_item_title);
        ((TextView) view3).setText(item.getRoomName());
        View view4 = viewHolder.getView(R.id.tv_room_list_item_describe);
        ((TextView) view4).setText(item.getRoomDescribe());
        View view5 = viewHolder.getView(R.id.tv_room_list_creator);
        ((TextView) view5).setText("由・" + item.getCreatorName() + "・创建于 " + item.getCreateTime());
        // Each bind sets the icon's visibility in both cases, so a reused row never keeps the
        // previous room's state. INVISIBLE keeps the icon's space in the layout.
        if (item.isIfSecret()) {
            View view6 = viewHolder.getView(R.id.iv_room_list_secret);
            view6.setVisibility(View.VISIBLE);
        } else {
            View view7 = viewHolder.getView(R.id.iv_room_list_secret);
            view7.setVisibility(View.INVISIBLE);
        }
    }
}
