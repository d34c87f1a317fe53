/*
 * Opens a room's feed. onCreate shows the title extra, installs an empty RoomAdapter and requests
 * the room's events for roomId, which is 0 when the extra is absent. On a 200 answer, feed turns
 * the flat event list into rows with day notices and replaces the adapter's data. Any other code,
 * or a failed call, shows an error toast.
 */
package com.ralrotro.silent.lite.mvvm.rooms.roomThings

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrotro.silent.lite.AndroidSchedulers
import com.ralrotro.silent.lite.ApiService
import com.ralrotro.silent.lite.BaseActivity
import com.ralrotro.silent.lite.Consumer
import com.ralrotro.silent.lite.HttpMethods
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.Schedulers
import com.ralrotro.silent.lite.net.pojo.RoomThingsList
import com.ralrotro.silent.lite.utils.ToastUtils

/** A room's activity feed (extras "roomId" and "title"): each day's events after a notice naming the day. */
class RoomThingsActivity : BaseActivity() {

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_list)
        findViewById<TextView>(R.id.tv_room_list_title).text = intent.getStringExtra("title")
        val adapter = RoomAdapter(this, ArrayList())
        val list = findViewById<RecyclerView>(R.id.rv_room_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        HttpMethods.getInstance().retrofit.create(ApiService::class.java)
            .getRoomThingsList(intent.getIntExtra("roomId", 0), 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<RoomThingsList> { response ->
                if (response.code == 200) {
                    adapter.setNewData(feed(response.data))
                } else {
                    ToastUtils.showError(this, response.message)
                }
            }, Consumer<Throwable> { ToastUtils.showError(this, it.localizedMessage) })
    }

    /** The events in order, a time notice before the first event of each day (time's part before the space). */
    private fun feed(things: List<RoomThingsList.DataEntity>): MutableList<RoomThingItem> {
        // A notice is added only when the day changes, so the input must keep each day's events
        // together; otherwise a day gets its notice again. For example, times "A 09:00", "A
        // 10:00", "B 08:00" give notice, event, event, notice, event.
        val items = mutableListOf<RoomThingItem>()
        // null never equals a day string, so the first event always gets a notice.
        var day: String? = null
        for (thing in things) {
            // substringBefore returns the whole string when there is no space, so such a time
            // counts as a day of its own.
            if (thing.time.substringBefore(' ') != day) {
                day = thing.time.substringBefore(' ')
                items.add(RoomThingItem(RoomThingItem.Companion.timeType, day, null, 0, null, null))
            }
            items.add(RoomThingItem(RoomThingItem.Companion.contentType, thing.time, thing.name,
                thing.actionType, thing.appName, thing.headUrl))
        }
        return items
    }
}
