/*
 * Shows room types in a two-column staggered grid under a header row, and offers a dialog to
 * create a room. One request for the types fills both the grid and the spinner in the create-room
 * form, so the form's type choice depends on that answer arriving first. Tapping a type opens that
 * type's room list, and tapping the header opens the rooms the user has joined. The create button
 * lets only VIP users through, checks the form, then posts the new room and closes the dialog only
 * when the server accepts it. The form view `customView` and `selectedTypeId` are shared between
 * the spinner listener and the create button.
 */
package com.ralrotro.silent.lite.mvvm.rooms

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.ralrotro.silent.lite.AndroidSchedulers
import com.ralrotro.silent.lite.ApiService
import com.ralrotro.silent.lite.HttpMethods
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.Consumer
import com.ralrotro.silent.lite.Schedulers
import com.ralrotro.silent.lite.mvvm.VIPActivity
import com.ralrotro.silent.lite.mvvm.rooms.roomlist.RoomListActivity
import com.ralrotro.silent.lite.mvvm.rooms.roomlist.RoomListMineActivity
import com.ralrotro.silent.lite.net.pojo.PostResult
import com.ralrotro.silent.lite.net.pojo.RoomTypeResult
import com.ralrotro.silent.lite.utils.PreferenceHelper
import com.ralrotro.silent.lite.utils.ToastUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.content_dialog_create_room.view.*
import kotlinx.android.synthetic.main.fragment_group.view.*
import java.util.ArrayList
import java.util.HashMap

class RoomTypeFragment : Fragment() {
    /**
     * Filled from the argument bundle that `createInstance` builds, under the same keys.
     */
    private var param1: String? = null
    private var param2: String? = null
    private lateinit var rootView: View
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var roomTypeAdapter: RoomTypeAdapter
    private lateinit var headerView: View
    private lateinit var customView: View
    /**
     * Stays 0 until the spinner reports a selection, and the create check treats 0 as no type
     * chosen. A server type whose id is 0 would also be rejected.
     */
    private var selectedTypeId: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    @SuppressLint("CheckResult")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view and the type request are rebuilt each time the fragment's view is created, so
        // every new view fetches the types again.
        rootView = inflater.inflate(R.layout.fragment_group, container, false)
        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rootView.rv_room_type.layoutManager = layoutManager
        // Starts with an empty list and stays empty until the type request succeeds.
        roomTypeAdapter = RoomTypeAdapter(activity!!, R.layout.item_room_type, ArrayList())
        headerView = LayoutInflater.from(activity!!).inflate(
            R.layout.header_room_type,
            rootView.rv_room_type, false
        )
        roomTypeAdapter.setHeaderView(headerView)
        rootView.rv_room_type.adapter = roomTypeAdapter
        roomTypeAdapter.setOnItemClickListener { adapter, _, position ->
            val intent = Intent(
                activity!!,
                RoomListActivity::class.java
            )
            // Both extras come from the tapped entry, so the list screen gets the title and the id
            // of one type.
            intent.putExtra("title", (adapter.data[position] as RoomTypeResult.DataEntity).typeTitle)
            intent.putExtra("roomTypeId", (adapter.data[position] as RoomTypeResult.DataEntity).typeId)
            startActivity(intent)
        }
        headerView.setOnClickListener {
            val intent = Intent(
                activity!!,
                RoomListMineActivity::class.java
            )
            // Opens the joined-rooms list with a fixed title and no type id.
            intent.putExtra("title", "我加入的")
            startActivity(intent)

        }
        // The create-room form exists from the start; the room types fill its spinner once known
        customView = LayoutInflater.from(activity!!)
            .inflate(R.layout.content_dialog_create_room, null)
        HttpMethods.getInstance().retrofit.create(ApiService::class.java).getRoomTypes()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<RoomTypeResult> { response ->
                // A fragment that has left before the answer has nothing left to fill.
                if (activity == null) return@Consumer
                // Only code 200 counts as success. Any other code shows the server message and
                // leaves the grid and spinner empty.
                if (response.code == 200) {
                    roomTypeAdapter.setNewData(response.data)
                    roomTypeAdapter.notifyDataSetChanged()
                    // Titles are built in the same order as `response.data`, so a spinner position
                    // indexes the matching entry in that list.
                    val types = mutableListOf<String>()
                    response.data.forEach {
                        types.add(it.typeTitle)
                    }
                    val arrayAdapter = ArrayAdapter(
                        activity!!,
                        android.R.layout.simple_spinner_dropdown_item,
                        types
                    )
                    customView.spinner_room_type.adapter = arrayAdapter
                    customView.spinner_room_type.onItemSelectedListener =
                        object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(
                                parent: AdapterView<*>,
                                view: View,
                                position: Int,
                                id: Long
                            ) {
                                // Uses the spinner position to read the id from the same response,
                                // which keeps the chosen title and the stored id in step.
                                selectedTypeId = response.data[position].typeId
                            }

                            override fun onNothingSelected(parent: AdapterView<*>) {
                            }

                        }
                } else {
                    ToastUtils.showError(activity!!, response.message)
                }


            }, Consumer<Throwable> {
                if (activity == null) return@Consumer
                ToastUtils.showError(activity!!, it.localizedMessage)
                it.printStackTrace()
            })

        rootView.iv_search.setOnClickListener {
            // Each tap builds a new dialog around the same form view, so text typed earlier is
            // still there when the dialog opens again.
            val builder = MaterialDialog(activity!!).cornerRadius(8f)
            // Attach the create-room form as the dialog's custom view
            val dialog = builder.customView(
                R.layout.content_dialog_create_room,
                customView,
                false,
                false,
                false,
                false
            )
            // The click listener is set again on every opening, so `dialog` always refers to the
            // dialog that is open now.
            customView.btn_create_room.setOnClickListener {
                // A user without VIP is sent to the VIP screen instead. Before that, an analytics
                // event is logged and the preference `channel` is set to "room". The dialog stays
                // open.
                if (!PreferenceHelper.isVip(activity!!)) {
                    val properties: MutableMap<String, Any> = HashMap()
                    properties["arg0"] = "room"
                    MobclickAgent.onEventObject(activity!!.applicationContext, "100payFromAll", properties)
                    PreferenceHelper.getPreferences(activity!!).edit()
                        .putString("channel", "room").apply()
                    val vipIntent = Intent(
                        activity!!,
                        VIPActivity::class.java
                    )
                    activity!!.startActivity(vipIntent)
                    ToastUtils.showInfo(activity!!, "VIP可创建房间")
                } else {
                    // The checks run in order: name, then introduction, then type. Only the first
                    // failure is shown. For example, a name with a blank introduction reports only
                    // the introduction.
                    val roomName = customView.et_room_name.text.toString()
                    val introduction = customView.et_room_introduction.text.toString()
                    if (roomName.isEmpty()) {
                        ToastUtils.showError(activity!!, "房间名不能为空")
                    } else if (introduction.isEmpty()) {
                        ToastUtils.showError(activity!!, "房间简介不能为空")
                    } else if (selectedTypeId == 0) {
                        ToastUtils.showError(activity!!, "房间类型错误")
                    } else {
                        // The password is optional; a null field is sent as an empty string.
                        val password = if (customView.et_room_password.text != null) {
                            customView.et_room_password.text.toString()
                        } else {
                            ""
                        }
                        HttpMethods.getInstance().retrofit.create(ApiService::class.java)
                            .addRoom(roomName, password, selectedTypeId, introduction)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<PostResult> {
                                if (activity == null) return@Consumer
                                // Only code 200 closes the dialog. On a server error or a network
                                // failure the dialog stays open with its form filled, so the user
                                // can try again.
                                if (it.code == 200) {
                                    ToastUtils.showSuccess(activity!!, it.message)
                                    dialog.dismiss()
                                } else {
                                    ToastUtils.showError(activity!!, it.message)
                                }
                            }, Consumer<Throwable> {
                                if (activity == null) return@Consumer
                                ToastUtils.showError(activity!!, it.localizedMessage)
                                it.printStackTrace()
                            })
                    }
                }
            }
            dialog.show()
        }
        return rootView
    }

    override fun onPause() {
        super.onPause()
        // Closes the page timing that `onResume` opens under the same page name, so each visible
        // period is counted once.
        MobclickAgent.onPageEnd("RoomFragment")
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("RoomFragment")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Builds the fragment with both strings stored in its argument bundle, which `onCreate`
         * reads back into `param1` and `param2`.
         */
        @JvmStatic
        fun createInstance(param1: String, param2: String) =
            RoomTypeFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
