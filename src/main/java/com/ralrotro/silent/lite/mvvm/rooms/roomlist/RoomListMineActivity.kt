/*
 * Reuses showRooms with a RoomListMineAdapter and the getRoomListPage(1) request, so layout, taps
 * and error handling match RoomListActivity.
 */
package com.ralrotro.silent.lite.mvvm.rooms.roomlist

import android.os.Bundle
import com.ralrotro.silent.lite.ApiService
import com.ralrotro.silent.lite.BaseActivity
import com.ralrotro.silent.lite.HttpMethods
import com.ralrotro.silent.lite.R

/** The rooms the user has joined, of every type (extra "title"). */
class RoomListMineActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showRooms(RoomListMineAdapter(this, R.layout.item_room_list, ArrayList()),
            HttpMethods.getInstance().retrofit.create(ApiService::class.java).getRoomListPage(1))
    }
}
