/*
 * Screen for creating or editing one Tomato task. It loads an incoming Tomato from the launching
 * intent or starts a blank one, lets the user build an ordered list of lock (type 1) and rest
 * (type 0) segments measured in minutes, pick whitelisted launcher apps shown as chips, and toggle
 * several options. The segment list and the whitelist are the same list objects the Tomato holds,
 * so adding or removing entries edits the Tomato directly, while the title and checkbox states are
 * copied in only at save time. Most edits set the shared changed flag, which confirmExit checks
 * before leaving. saveAndFinish validates the form and returns the Tomato and its list position
 * with result code 200.
 */
package com.ralrotro.silent.lite.mvvm.lock.tomato.edit

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.content.pm.ResolveInfo
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.ChipGroup
import com.google.android.material.chip.Chip
import com.ralrotro.silent.lite.BaseActivity
import com.ralrotro.silent.lite.NewbieGuide
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.GuideBuilder
import com.ralrotro.silent.lite.mvvm.lock.tomato.SubTime
import com.ralrotro.silent.lite.mvvm.lock.tomato.Tomato
import com.ralrotro.silent.lite.mvvm.lock.tomato.WhiteApp
import com.ralrotro.silent.lite.utils.AccessibilityChecker
import com.ralrotro.silent.lite.utils.TimeUtils
import com.ralrotro.silent.lite.utils.ToastUtils
import java.util.ArrayList
import java.util.Collections

/**
 * onCreate must assign the lateinit fields before any other method runs, because
 * refreshTimeBlocks, saveAndFinish and every listener read them.
 */
class EditTomatoActivity : BaseActivity() {

    /**
     * Segments in the order they were added; its last element is what the delete and slip-of-hand
     * actions remove. Once onCreate has run it is the same object as tomato.subTimeList.
     */
    private lateinit var subTimeList:MutableList<SubTime>
    private lateinit var tomato: Tomato
    /**
     * Same list instance as tomato.whiteList; the app sheet reads it on a worker thread to mark
     * apps that are already whitelisted.
     */
    lateinit var whiteList:MutableList<WhiteApp>
    /**
     * Starts false and is only ever set to true here. onCreate restores saved values before
     * attaching the listeners, so loading a Tomato does not set it.
     */
    var changed:Boolean= false
    /**
     * Position handed in by the caller with an existing Tomato and echoed back on save; stays -1
     * when a new Tomato is created.
     */
    private var item:Int=-1

    /**
     * System back goes through the same unsaved-changes check as the return icon in the layout.
     */
    override fun onBackPressed() {
       confirmExit()
    }

    /**
     * Finishes at once when nothing changed; otherwise asks whether to save, discard or keep
     * editing.
     */
    private fun confirmExit(){
        if (changed){
            MaterialDialog(this).cornerRadius(8f).show {
                title(text = "警告")
                message(text = "检测到您有数据未保存，是否保存一下？")
                // Saving can still fail validation, in which case saveAndFinish shows a toast and
                // the activity stays open.
                positiveButton(text = "保存") {
                    saveAndFinish()
                }
                negativeButton(text = "丢弃") {
                    finish()
                }
                // The neutral button has no action, so the dialog just closes and editing
                // continues.
                neutralButton(text = "取消")
            }
        }else{
            finish()
        }
    }

    /**
     * Rebuilds the whole segment strip from subTimeList after every add or remove, scaling each
     * bar against the longest segment. With an empty list neither loop body runs, so maxTime stays
     * 0 but is never divided by.
     */
    private fun refreshTimeBlocks(){
        findViewById<LinearLayout>(R.id.time_container).removeAllViews()
        // The longest segment sets the scale, so it always spans two-thirds of the screen width.
        var maxTime=0;
        for (time in subTimeList){
            if (time.time>maxTime){
                maxTime=time.time
            }
        }
        for (time in subTimeList){
            var timeBlock=LayoutInflater.from(this).inflate(R.layout.item_lock_time,null)
            // Lock segments (type 1) use the primary color; any other type is drawn white.
            if (1==time.type){
                timeBlock.findViewById<TextView>(R.id.tv_time_block).setBackgroundColor(resources.getColor(R.color.colorPrimary))
            }else{
                timeBlock.findViewById<TextView>(R.id.tv_time_block).setBackgroundColor(resources.getColor(android.R.color.white))
            }
            // Integer math runs left to right: on a 1080-pixel-wide screen with segments of 90 and
            // 30 minutes, 1080*2/3 = 720, so 720*90/90 = 720 and 720*30/90 = 240 pixels.
            timeBlock.findViewById<TextView>(R.id.tv_time_block).layoutParams.width=ScreenUtils.getScreenWidth()*2/3*time.time/maxTime
            // The bar height is one fifteenth of the screen width, 72 pixels on a 1080-pixel
            // screen.
            timeBlock.findViewById<TextView>(R.id.tv_time_block).layoutParams.height=ScreenUtils.getScreenWidth()/15
            // Minutes are split into whole hours and the remainder, so 135 minutes is shown as
            // 2小时15分钟.
            timeBlock.findViewById<TextView>(R.id.tv_time_text).setText((time.time/60).toString()+"小时"+(time.time%60).toString()+"分钟")
            findViewById<LinearLayout>(R.id.time_container).addView(timeBlock)
        }
    }

    /**
     * Refuses to save with an empty title or without any segment and shows a toast instead;
     * otherwise copies the form into tomato and returns it to the caller.
     */
    private fun saveAndFinish(){
        if (findViewById<EditText>(R.id.et_title).text.length==0){
            ToastUtils.showToast(this,"请输入标题")
            return
        }
        if (subTimeList.size==0){
            ToastUtils.showToast(this,"请至少添加一段时间")
            return
        }

        // The segment list and the whitelist need no copying here because tomato already holds
        // those same lists, and globalWhite is written by the switch listener; only the title and
        // the checkboxes are transferred.
        tomato.title=findViewById<EditText>(R.id.et_title).text.toString()
        tomato.showWhenFinish=findViewById<CheckBox>(R.id.cb_show_when_finish).isChecked
        tomato.allowBreak=findViewById<CheckBox>(R.id.cb_allow_break).isChecked
        tomato.deleteNotification=findViewById<CheckBox>(R.id.cb_delete_notification).isChecked
        tomato.deletePhoneAndSms=findViewById<CheckBox>(R.id.cb_delete_call_sms).isChecked
        // cleanWhenStart is always written false on save, whatever value an edited Tomato arrived
        // with.
        tomato.cleanWhenStart=false
        val intent= Intent()
        intent.putExtra("tomato",tomato)
        intent.putExtra("item",item)
        // The caller has to look for the literal result code 200 and read the tomato and item
        // extras.
        setResult(200,intent)
        finish()
    }

    /**
     * Chooses create or edit mode from the intent, restores the UI state, then attaches all
     * listeners, so restoring values does not mark the screen as changed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_tomato)
        // A missing tomato extra means create mode: fresh empty lists are built and passed into a
        // new Tomato so the activity and the Tomato share them.
        if (intent.getParcelableExtra<Tomato>("tomato")==null){
            subTimeList= mutableListOf<SubTime>()
            whiteList= mutableListOf<WhiteApp>()
            tomato=Tomato(0,"",subTimeList,whiteList,false,false,false,false,false,0,false)
        }else{
            // Edit mode takes the Tomato, the caller's list position and its two lists; the !!
            // calls throw if an incoming Tomato carries a null list.
            tomato=intent.getParcelableExtra("tomato")
            item=intent.getIntExtra("item",-1)
            subTimeList=tomato.subTimeList!!
            whiteList=tomato.whiteList!!
            findViewById<EditText>(R.id.et_title).setText(tomato.title)
            // Reads the title back from the field that was just filled, so tomato.title matches
            // exactly what the field shows.
            tomato.title=findViewById<EditText>(R.id.et_title).text.toString()
            findViewById<CheckBox>(R.id.cb_show_when_finish).isChecked=tomato.showWhenFinish
            findViewById<CheckBox>(R.id.cb_allow_break).isChecked=tomato.allowBreak
            findViewById<CheckBox>(R.id.cb_delete_notification).isChecked=tomato.deleteNotification
            findViewById<CheckBox>(R.id.cb_delete_call_sms).isChecked=tomato.deletePhoneAndSms
            // Segments are only drawn here in edit mode, since a new Tomato starts with none.
            refreshTimeBlocks()
            // Each whitelisted app either becomes a chip or, if it can no longer be found,
            // triggers a dialog offering to remove it.
            for (app in whiteList){
                val mainIntent:Intent= Intent(Intent.ACTION_MAIN)
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                // Queries with an explicit package and class, so the result lists only that
                // launcher activity and is empty when the app is gone.
                mainIntent.setComponent(ComponentName(app.pkg!!,app.mainActivity!!))
                val list=packageManager.queryIntentActivities(mainIntent,0)
                if (list.size==0){
                    MaterialDialog(this).cornerRadius(8f).show {
                        title(text = "删除白名单APP")
                        message(text = "检测到您手机上没有包名为${app.pkg}的白名单APP，是否将此白名单APP删除？")
                        positiveButton(text = "删除", click = WhiteAppDeleteListener(app,this@EditTomatoActivity))
                        negativeButton(text = "取消")
                    }
                }else {
                    // The first match supplies the label and icon shown on the chip.
                    val info = list[0]
                    val chip = Chip(this)
                    if (app.show){
                        chip.isChecked=true
                    }
                    var chipTitle = "${info.loadLabel(packageManager)}"
                    // A positive maxLen is appended to the label as formatted time and marks the
                    // chip with a distinct background color.
                    if (app.maxLen>0){
                        chipTitle="$chipTitle ${TimeUtils.formatElapsedTime(app.maxLen)}"
                        chip.setChipBackgroundColorResource(R.color.colorOldAccent)
                    }
                    chip.chipText = chipTitle
                    chip.chipIcon = info.loadIcon(packageManager)
                    chip.tag = app.pkg
                    chip.isCheckable = true
                    chip.isChecked = app.show
                    chip.isCloseIconEnabled = true
                    // The listeners receive the WhiteApp object itself together with this
                    // activity, so they can act on the entry the chip was built from.
                    chip.setOnCheckedChangeListener(WhiteAppCheckListener(app,this))
                    chip.setOnCloseIconClickListener(WhiteAppCloseListener(app,chip,this))
                    chip.setOnLongClickListener(WhiteAppLongClickListener(chip,info,app,this))
                    findViewById<ChipGroup>(R.id.white_container).addView(chip)
                }
            }
        }
        // The switch state is set before its listener is attached, so restoring it does not set
        // changed; when global whitelisting is on, the per-task whitelist section is hidden.
        if (tomato.globalWhite){
            findViewById<Switch>(R.id.switch_global_white).isChecked=true
            findViewById<ConstraintLayout>(R.id.constraintLayout_tomato_white).visibility=View.GONE
        }else{
            findViewById<Switch>(R.id.switch_global_white).isChecked=false
            findViewById<ConstraintLayout>(R.id.constraintLayout_tomato_white).visibility=View.VISIBLE
        }
        // Turning the switch writes globalWhite straight into tomato and shows or hides the
        // per-task whitelist section to match.
        findViewById<Switch>(R.id.switch_global_white).setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked){
                    findViewById<ConstraintLayout>(R.id.constraintLayout_tomato_white).visibility=View.GONE
                    tomato.globalWhite=true
                }else{
                    findViewById<ConstraintLayout>(R.id.constraintLayout_tomato_white).visibility=View.VISIBLE
                    tomato.globalWhite=false
                }
                changed=true
            }
        })
        // The bottom sheet is built once and reused on every open of the whitelist editor; its
        // grid starts empty and is filled by the loader thread.
        val sheetDialog= BottomSheetDialog(this)
        val sheetView: View =layoutInflater.inflate(R.layout.bottom_sheet_edit_tomato,null)
        sheetDialog.setContentView(sheetView)
        // Five columns per row, laid out vertically; GAP_HANDLING_NONE keeps items in place rather
        // than shifting them to fill gaps.
        sheetView.findViewById<RecyclerView>(R.id.rv_apps).layoutManager= StaggeredGridLayoutManager(5,StaggeredGridLayoutManager.VERTICAL)
        (sheetView.findViewById<RecyclerView>(R.id.rv_apps).layoutManager as StaggeredGridLayoutManager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        sheetView.findViewById<RecyclerView>(R.id.rv_apps).adapter=AppInfoAdapter(this,R.layout.item_bottom_sheet_edit, ArrayList<AppInfo>())
        (sheetView.findViewById<RecyclerView>(R.id.rv_apps).adapter as AppInfoAdapter).setOnItemClickListener(AppItemClickListener(this))
        sheetDialog.setOnDismissListener(SheetDismissListener(sheetView))

        // Adds a lock segment (type 1) from an hours-and-minutes dialog.
        findViewById<ImageView>(R.id.iv_lock).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // A fresh content view is inflated on each tap and passed to customView, so the
                // save handler reads the same EditText instances the user typed into.
                var view= LayoutInflater.from(this@EditTomatoActivity!!).inflate(R.layout.content_material_dialog,null)
                MaterialDialog(this@EditTomatoActivity).cornerRadius(8f).show {
                    title(text = "锁定时长")
                    customView(R.layout.content_material_dialog,view)
                    positiveButton(text = "保存"){
                        var hour=view.findViewById<EditText>(R.id.et_hour).text.toString()
                        var minute=view.findViewById<EditText>(R.id.et_minute).text.toString()
                        var hourInt=0
                        var minuteInt=0
                        // An empty field counts as zero, so entering only hours or only minutes
                        // both work.
                        if(""!=hour){
                            hourInt=hour.toInt()
                        }
                        if(""!=minute){
                            minuteInt=minute.toInt()
                        }
                        // The limit is 600000 minutes: 10000 hours and 0 minutes is accepted,
                        // while 10000 hours and 1 minute gives 600001 and is rejected.
                        if (hourInt*60+minuteInt>10_000*60) {
                            ToastUtils.showWarning(this@EditTomatoActivity,"最大支持设置10000小时")
                            return@positiveButton
                        }
                        //如果小时大于24则提示是否是手滑了
                        if (hourInt > 24) {
                            // This warning does not block: the handler carries on and appends the
                            // segment, so choosing 手滑了 later removes the last list entry, which is
                            // the one just added unless more were added since.
                            MaterialDialog(this@EditTomatoActivity).cornerRadius(8f).show {
                                title(text = "警告")
                                message(text = "您设置的时间大于24小时，确定不是手滑吗？")
                                positiveButton(text = "确定")
                                negativeButton(text = "手滑了") {
                                    if (subTimeList.size>0){
                                        subTimeList.removeAt(subTimeList.size-1)
                                    }else{
                                        ToastUtils.showToast(this@EditTomatoActivity,"没有什么可以删除的了")
                                    }
                                    LogUtils.d(subTimeList)
                                    refreshTimeBlocks()
                                    changed=true
                                }
                            }
                        }
                        // Both values zero means nothing to add; this check cannot overlap the
                        // warning above, which needs more than 24 hours.
                        if (hourInt==0&&minuteInt==0){
                            ToastUtils.showToast(this@EditTomatoActivity,"0分钟就不用设置了吧")
                            return@positiveButton
                        }
                        // Stored as total minutes, e.g. 1 hour 30 minutes becomes 90.
                        subTimeList.add(SubTime(hourInt * 60+ minuteInt,1))
                        LogUtils.d(subTimeList)
                        refreshTimeBlocks()
                        changed=true
                    }
                    negativeButton(text = "放弃")
                }

            }

        })

        // Same dialog flow as the lock icon, but the segment is stored as a rest segment.
        findViewById<ImageView>(R.id.iv_unlock).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var view= LayoutInflater.from(this@EditTomatoActivity!!).inflate(R.layout.content_material_dialog,null)
                MaterialDialog(this@EditTomatoActivity).cornerRadius(8f).show {
                    title(text = "休息时长")
                    customView(R.layout.content_material_dialog,view)
                    positiveButton(text = "保存"){
                        var hour=view.findViewById<EditText>(R.id.et_hour).text.toString()
                        var minute=view.findViewById<EditText>(R.id.et_minute).text.toString()
                        var hourInt=0
                        var minuteInt=0
                        if(""!=hour){
                            hourInt=hour.toInt()
                        }
                        if(""!=minute){
                            minuteInt=minute.toInt()
                        }
                        if (hourInt*60+minuteInt>10_000*60) {
                            ToastUtils.showWarning(this@EditTomatoActivity,"最大支持设置10000小时")
                            return@positiveButton
                        }
                        //如果小时大于24则提示是否是手滑了
                        if (hourInt > 24) {
                            MaterialDialog(this@EditTomatoActivity).cornerRadius(8f).show {
                                title(text = "警告")
                                message(text = "您设置的时间大于24小时，确定不是手滑吗？")
                                positiveButton(text = "确定")
                                negativeButton(text = "手滑了") {
                                    if (subTimeList.size>0){
                                        subTimeList.removeAt(subTimeList.size-1)
                                    }else{
                                        ToastUtils.showToast(this@EditTomatoActivity,"没有什么可以删除的了")
                                    }
                                    LogUtils.d(subTimeList)
                                    refreshTimeBlocks()
                                    changed=true
                                }
                            }
                        }
                        if (hourInt==0&&minuteInt==0){
                            ToastUtils.showToast(this@EditTomatoActivity,"0分钟就不用设置了吧")
                            return@positiveButton
                        }
                        // Type 0 marks a rest segment, which refreshTimeBlocks draws white.
                        subTimeList.add(SubTime(hourInt * 60+ minuteInt, 0))
                        LogUtils.d(subTimeList)
                        refreshTimeBlocks()
                        changed=true
                    }
                    negativeButton(text = "放弃")
                }

            }

        })

        // Removes only the most recently added segment after confirmation; with an empty list it
        // shows a toast and the strip is redrawn unchanged.
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                MaterialDialog(this@EditTomatoActivity).cornerRadius(8f).show {
                    title(text = "警告")
                    message(text = "本次操作将删除上一个添加的时间，是否继续？")
                    positiveButton(text = "删除"){
                        if (subTimeList.size>0){
                            subTimeList.removeAt(subTimeList.size-1)
                        }else{
                            ToastUtils.showToast(this@EditTomatoActivity,"没有什么可以删除的了")
                        }
                        LogUtils.d(subTimeList)
                        refreshTimeBlocks()
                        changed=true
                    }
                    negativeButton (text = "放弃")
                }

            }

        })

        // Opens the app picker sheet and loads the installed launcher apps on a worker thread,
        // then hands them to the adapter on the UI thread.
        findViewById<ImageView>(R.id.iv_edit_white_apps).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Opening the picker alone counts as a change, even if the user selects nothing.
                changed=true
                sheetDialog.show()
                // A new list is built on every open, replacing whatever the adapter showed before.
                val appList= mutableListOf<AppInfo>()
                Thread(Runnable {
                    val mainIntent = Intent(Intent.ACTION_MAIN)
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                    val packageList = packageManager.queryIntentActivities(mainIntent, 0)
                    //对应用程序列表进行排序
                    Collections.sort(packageList, ResolveInfo.DisplayNameComparator(packageManager))
                    // Each launcher activity becomes an AppInfo, flagged as whitelisted when any
                    // whitelist entry has the same activity class name; the package name is not
                    // compared.
                    for (i in packageList.indices) {
                        val info=packageList[i]
                        var inWhite=false
                        for (app in whiteList){
                            if (info.activityInfo.name==app.mainActivity){
                                inWhite=true
                            }
                        }
                        val appInfo=AppInfo(info.activityInfo.packageName,info.activityInfo.name,info.loadIcon(packageManager),info.loadLabel(packageManager).toString(),inWhite)
                        appList.add(appInfo)
                    }
                    // Views may only be touched on the UI thread, so hiding the progress bar and
                    // setting the adapter's data are posted back to it.
                    runOnUiThread(object :Runnable{
                        override fun run() {
                            sheetView.findViewById<TextView>(R.id.tv_info).text = "已装软件列表"
                            sheetView.findViewById<ProgressBar>(R.id.pg_apps).visibility = View.GONE
                            (sheetView.findViewById<RecyclerView>(R.id.rv_apps).adapter as AppInfoAdapter).setNewData(appList)
                            (sheetView.findViewById<RecyclerView>(R.id.rv_apps).adapter as AppInfoAdapter).notifyDataSetChanged()
                        }

                    })

                }).start()

            }

        })

        findViewById<ImageView>(R.id.iv_help).setOnClickListener(HelpClickListener)

        // Only the final text matters, so changed is set in afterTextChanged and the other two
        // callbacks are empty.
        findViewById<EditText>(R.id.et_title).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                changed=true
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        findViewById<CheckBox>(R.id.cb_allow_break).setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                changed=true
            }
        })

        // Turning this option on requires the call/SMS permission; without it the box is forced
        // back to unchecked and a dialog offers to request it.
        findViewById<CheckBox>(R.id.cb_delete_call_sms).setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                //检测音量管理权限
                if (!AccessibilityChecker.checker.hasCallSmsPermission(this@EditTomatoActivity)) {
                    // Only a checked box is reset; unchecking without the permission goes on to
                    // show the dialog.
                    if (isChecked){
                        findViewById<CheckBox>(R.id.cb_delete_call_sms).isChecked=false
                    }
                    MaterialDialog(this@EditTomatoActivity).cornerRadius(8f).show {


                        title(text = "缺少权限权限")
                        message(text = "勿扰功能需要音量管理权限。")
                        // The dialog cannot be dismissed by tapping outside, so the user must pick
                        // grant or refuse.
                        cancelable(false)
                        positiveButton(text = "授予"){
                            AccessibilityChecker.checker.requestCallSmsPermission(this@EditTomatoActivity)
                        }
                        negativeButton(text = "拒绝")
                    }
                }else{
                    // changed is set only when the permission is present, so a refused check never
                    // marks the screen as edited.
                    changed=true
                }
            }
        })

        // Same pattern as the call/SMS box, gated on notification access.
        findViewById<CheckBox>(R.id.cb_delete_notification).setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                //检测通知使用权限
                if (!AccessibilityChecker.checker.hasNotificationPermission(this@EditTomatoActivity)) {
                    if (isChecked){
                        findViewById<CheckBox>(R.id.cb_delete_notification).isChecked=false
                    }
                    MaterialDialog(this@EditTomatoActivity).cornerRadius(8f).show {

                        title(text = "缺少权限权限")
                        message(text = "清理通知功能需要通知管理权限。")
                        cancelable(false)
                        positiveButton(text = "授予"){
                            AccessibilityChecker.checker.requestNotificationPermission(this@EditTomatoActivity)
                        }
                        negativeButton(text = "拒绝")
                    }
                }else{
                    changed=true
                }
            }
        })

        findViewById<CheckBox>(R.id.cb_show_when_finish).setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                changed=true
            }
        })
        // The on-screen return icon shares the back-button path, so unsaved changes are confirmed
        // here too.
        findViewById<ImageView>(R.id.iv_setting_return).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                confirmExit()
            }

        })

        // Saves directly, without the confirmation that confirmExit shows.
        findViewById<ImageView>(R.id.iv_edit_tomato_save).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                saveAndFinish()
            }

        })

        // Shows the usage text for segments and whitelist chips; the dialog has no buttons.
        findViewById<ImageView>(R.id.iv_help).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                MaterialDialog(this@EditTomatoActivity).cornerRadius(8f).show {
                    title(text = "使用说明")
                    message(text = "1.如何设置番茄任务时间？\n" +
                            "\n" +
                            "番茄任务时间段的三个图标依次为：锁机、休息、删除上一段时间；点击即可。\n" +
                            "\n" +
                            "\n" +
                            "2.如何设置白名单？\n" +
                            "\n" +
                            "点击白名单模块内的铅笔图标，勾选白名单应用，选择完毕后，单击白名单模块内的应用，设置是否在锁屏页显示，长按设置其在本次任务内可使用的最长时间。\n" +
                            "\n")
                }

            }

        })
    }

    /**
     * Builds the guide for this screen on every resume: five pages anchored in turn to the lock,
     * rest, delete, whitelist-edit and save icons, then a final page with no target view; the
     * label names this screen to NewbieGuide.
     */
    override fun onResume() {
        super.onResume()
        NewbieGuide.with(this)
            .setLabel("EditTomatoActivity")
            .addGuidePage(GuideBuilder.create()
                .setTargetView(findViewById<ImageView>(R.id.iv_lock))
                .setLayoutRes(R.layout.guide_edittomatoactivity_iv_lock))
            .addGuidePage(GuideBuilder.create()
                .setTargetView(findViewById<ImageView>(R.id.iv_unlock))
                .setLayoutRes(R.layout.guide_edittomatoactivity_iv_unlock))
            .addGuidePage(GuideBuilder.create()
                .setTargetView(findViewById<ImageView>(R.id.iv_delete))
                .setLayoutRes(R.layout.guide_edittomatoactivity_iv_delete))
            .addGuidePage(GuideBuilder.create()
                .setTargetView(findViewById<ImageView>(R.id.iv_edit_white_apps))
                .setLayoutRes(R.layout.guide_edittomatoactivity_iv_editwhiteapp))
            .addGuidePage(GuideBuilder.create()
                .setTargetView(findViewById<ImageView>(R.id.iv_edit_tomato_save))
                .setLayoutRes(R.layout.guide_edittomatoactivity_iv_save))
            .addGuidePage(GuideBuilder.create()
                .setLayoutRes(R.layout.guide_edittomatoactivity_notice))
            .show()
    }
}
