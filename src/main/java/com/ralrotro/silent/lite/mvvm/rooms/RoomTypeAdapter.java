/*
 * A BaseQuickAdapter for the room-type list. convert runs for each bound card and sets only the
 * title text, so every other view keeps what its layout gives it.
 */
package com.ralrotro.silent.lite.mvvm.rooms;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrotro.silent.lite.R;
import com.ralrotro.silent.lite.net.pojo.RoomTypeResult;

import java.util.List;

/**
 * One card per room type, showing its title.
 */
public final class RoomTypeAdapter extends BaseQuickAdapter<RoomTypeResult.DataEntity, BaseViewHolder> {

    public RoomTypeAdapter(Context context, int layoutRes, List<RoomTypeResult.DataEntity> item) {
        super(layoutRes, item);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, RoomTypeResult.DataEntity item) {
        viewHolder.setText(R.id.tv_room_type_title, item.getTypeTitle());
    }
}
