/*
 * Fills each row of a room list from one room entry, as the room list adapter does, but also shows
 * a room type category label and leaves the secret icon alone. convert sets the ID, the level
 * badge with a background chosen by level band, and the category label with a fixed background. It
 * then sets the title, the description and the creator-and-time line. The Context given at
 * construction is only stored and exposed; convert never reads it.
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
 * 显示房间类别的房间列表适配器
 */
public final class RoomListMineAdapter extends BaseQuickAdapter<RoomListResult.DataEntity, BaseViewHolder> {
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

    public RoomListMineAdapter(Context context, int layoutRes, List<? extends RoomListResult.DataEntity> item) {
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
        // Levels outside 1 to 20 keep this level-1 default. Example: level 7 misses 1 to 5 and
        // falls in 6 to 10, giving level 2.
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

        textView.setBackgroundResource(drawableRes);

        // 以下属性为不同
        View view5e = viewHolder.getView(R.id.tv_room_list_item_category);
        // Every bind makes the category label visible, so it appears in each row this adapter
        // fills.
        view5e.setVisibility(View.VISIBLE);
        View view5 = viewHolder.getView(R.id.tv_room_list_item_category);
        ((TextView) view5).setText(String.valueOf(item.getRoomTypeName()));

        TextView textView5 = (TextView) viewHolder.getView(R.id.tv_room_list_item_category);
        // Unlike the level badge, the category background is the same for every room.
        textView5.setBackgroundResource(R.drawable.shape_card_room_type_category);

        View view6 = viewHolder.getView(R.id.tv_room_list_item_title);
        ((TextView) view6).setText(item.getRoomName());
        View view7 = viewHolder.getView(R.id.tv_room_list_item_describe);
        ((TextView) view7).setText(item.getRoomDescribe());
        // Builds the creator line from the creator name and the creation time placed between fixed
        // text.
        View view8 = viewHolder.getView(R.id.tv_room_list_creator);
        ((TextView) view8).setText("由・" + item.getCreatorName() + "・创建于 " + item.getCreateTime());
    }
}
