/*
 * Lists the rooms of one type. onCreate hands showRooms a RoomListAdapter and the getRoomList
 * request for the roomTypeId extra, which is 0 when absent. showRooms, which RoomListMineActivity
 * shares, lays out the page, wires taps to RoomThingsActivity and subscribes to the request. The
 * call runs on an io thread and the answer is handled on the main thread. A 200 answer replaces
 * the list, and anything else shows an error toast.
 */
package com.ralrotro.silent.lite.mvvm.rooms.roomlist

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrotro.silent.lite.AndroidSchedulers
import com.ralrotro.silent.lite.ApiService
import com.ralrotro.silent.lite.BaseActivity
import com.ralrotro.silent.lite.Consumer
import com.ralrotro.silent.lite.HttpMethods
import com.ralrotro.silent.lite.LiveQuery
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.Schedulers
import com.ralrotro.silent.lite.mvvm.rooms.roomThings.RoomThingsActivity
import com.ralrotro.silent.lite.net.pojo.RoomListResult
import com.ralrotro.silent.lite.utils.ToastUtils

/** The rooms of one type (extras "title" and "roomTypeId"). */
class RoomListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showRooms(RoomListAdapter(this, R.layout.item_room_list, ArrayList()),
            HttpMethods.getInstance().retrofit.create(ApiService::class.java)
                .getRoomList(0, intent.getIntExtra("roomTypeId", 0), 0))
    }
}

/** Shows the extra "title" and the answer's rooms through the adapter; tapping a room opens its feed. */
@SuppressLint("CheckResult")
internal fun Activity.showRooms(
    adapter: BaseQuickAdapter<RoomListResult.DataEntity, BaseViewHolder>,
    rooms: LiveQuery<RoomListResult>
) {
    // This is an extension on Activity so both room lists can reuse it. Because it calls
    // setContentView itself, the calling activity sets no layout of its own.
    setContentView(R.layout.activity_room_list)
    findViewById<TextView>(R.id.tv_room_list_title).text = intent.getStringExtra("title")
    val list = findViewById<RecyclerView>(R.id.rv_room_list)
    list.layoutManager = LinearLayoutManager(this)
    list.adapter = adapter
    // The tap reads adapter.data at click time, so it sees the rooms from the latest setNewData.
    adapter.setOnItemClickListener { _, _, position ->
        val room = adapter.data[position]
        startActivity(Intent(this, RoomThingsActivity::class.java)
            .putExtra("roomId", room.roomId).putExtra("title", room.roomName))
    }
    rooms.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer<RoomListResult> { response ->
            if (response.code == 200) {
                // setNewData replaces whatever rows were there before.
                adapter.setNewData(response.data)
            } else {
                ToastUtils.showError(this, response.message)
            }
        }, Consumer<Throwable> { ToastUtils.showError(this, it.localizedMessage) })
}
