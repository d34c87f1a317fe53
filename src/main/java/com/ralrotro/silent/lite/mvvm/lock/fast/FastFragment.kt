package com.ralrotro.silent.lite.mvvm.lock.fast

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.db.AppDatabase
import com.ralrotro.silent.lite.mvvm.lock.LockFragment
import com.ralrotro.silent.lite.mvvm.lock.tomato.WhiteApp
import com.ralrotro.silent.lite.mvvm.lock.tomato.edit.AppInfo
import com.ralrotro.silent.lite.mvvm.lock.tomato.edit.AppInfoAdapter
import com.ralrotro.silent.lite.utils.ToastUtils

/**
 * The quick-lock page: a start button, the lengths used before (highest trend first) and the
 * global whitelist (WhiteApp rows of tomatoId 0) with its installed-apps sheet.
 */
class FastFragment : Fragment(), LockFragment.Page {

    /** The lengths used before; a tap starts the dialog with that length, a long press deletes it. */
    lateinit var historyAdapter: BaseQuickAdapter<History, BaseViewHolder>
    /** The global whitelist. */
    lateinit var whiteAppAdapter: BaseQuickAdapter<WhiteApp, BaseViewHolder>
    private val panel = TomatoStartPanel()

    /** The quick-start dialog: hour and minute inputs, started by ConfirmTomatoLambda. */
    inner class TomatoStartPanel {
        val activity: FragmentActivity? get() = this@FastFragment.activity

        /** Opens the dialog with its inputs set to hour and minute, or empty when null. */
        fun show(hour: Int?, minute: Int?) {
            val view = LayoutInflater.from(activity!!).inflate(R.layout.dialog_fast_start, null)
            view.findViewById<EditText>(R.id.et_hour).setText(hour?.toString() ?: "")
            view.findViewById<EditText>(R.id.et_minute).setText(minute?.toString() ?: "")
            MaterialDialog(activity!!).cornerRadius(8f).show {
                title(text = "快速锁机")
                customView(view = view)
                positiveButton(text = "开始") {
                    val hourText = view.findViewById<EditText>(R.id.et_hour).text.toString()
                    val minuteText = view.findViewById<EditText>(R.id.et_minute).text.toString()
                    val hourInt = if (hourText == "") 0 else hourText.toInt()
                    val minuteInt = if (minuteText == "") 0 else minuteText.toInt()
                    ConfirmTomatoLambda(this@TomatoStartPanel, hourInt, minuteInt).invoke(it)
                }
                negativeButton(text = "取消")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_fast, container, false)
        view.findViewById<Button>(R.id.btn_fast_start).setOnClickListener { panel.show(null, null) }

        historyAdapter = object : BaseQuickAdapter<History, BaseViewHolder>(R.layout.item_history, ArrayList()) {
            override fun convert(helper: BaseViewHolder, item: History) {
                helper.getView<TextView>(R.id.tv_history).text = item.title
                helper.itemView.setOnLongClickListener {
                    Thread(DeleteHistoryRunnable(this@FastFragment, this, helper.adapterPosition)).start()
                    true
                }
            }
        }
        historyAdapter.setOnItemClickListener { adapter, _, position ->
            val history = adapter.data[position] as History
            panel.show(history.timeLen / 60, history.timeLen % 60)
        }
        view.findViewById<RecyclerView>(R.id.rv_history).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.rv_history).adapter = historyAdapter

        // Each whitelisted app shows the icon and label of its launcher activity, or its package
        // once that activity is gone.
        whiteAppAdapter = object : BaseQuickAdapter<WhiteApp, BaseViewHolder>(R.layout.item_bottom_sheet_edit, ArrayList()) {
            override fun convert(helper: BaseViewHolder, item: WhiteApp) {
                val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                main.component = ComponentName(item.pkg, item.mainActivity)
                val res = activity!!.packageManager.queryIntentActivities(main, 0)
                helper.getView<ImageView>(R.id.iv_app_icon).setImageDrawable(res.firstOrNull()?.loadIcon(activity!!.packageManager))
                helper.getView<TextView>(R.id.tv_app_label).text = res.firstOrNull()?.loadLabel(activity!!.packageManager) ?: item.pkg
            }
        }
        view.findViewById<RecyclerView>(R.id.rv_white).layoutManager = StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL)
        view.findViewById<RecyclerView>(R.id.rv_white).adapter = whiteAppAdapter

        // The sheet is built once; LockClickListener fills its list each time it opens. A tap on an
        // app adds it to the global whitelist or takes it out.
        val sheetDialog = BottomSheetDialog(activity!!)
        val sheetView = inflater.inflate(R.layout.bottom_sheet_edit_tomato, null)
        sheetDialog.setContentView(sheetView)
        // A missing app deleted through the sheet's question leaves the list when the sheet closes.
        sheetDialog.setOnDismissListener { refresh() }
        val appAdapter = AppInfoAdapter(activity!!, R.layout.item_bottom_sheet_edit, ArrayList<AppInfo>())
        appAdapter.setOnItemClickListener { adapter, _, position ->
            val app = adapter.data[position] as AppInfo
            app.inWhite = !app.inWhite
            adapter.notifyItemChanged(position)
            Thread {
                val tomatoDao = AppDatabase.getDatabase(activity!!).tomatoDao()
                if (app.inWhite) {
                    tomatoDao.insertWhiteApp(WhiteApp(0, 0, app.pkg, app.mainActivity, true, 0))
                } else {
                    tomatoDao.deleteWhiteApp(0, app.pkg, app.mainActivity)
                }
                refresh()
            }.start()
        }
        sheetView.findViewById<RecyclerView>(R.id.rv_apps).layoutManager = StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL)
        sheetView.findViewById<RecyclerView>(R.id.rv_apps).adapter = appAdapter
        view.findViewById<Button>(R.id.btn_edit_white).setOnClickListener(LockClickListener(this, sheetDialog, sheetView))

        refresh()
        return view
    }

    /** Reads the history and the global whitelist on a worker thread and shows them. */
    override fun refresh() {
        val activity = activity ?: return
        Thread {
            val db = AppDatabase.getDatabase(activity)
            val histories = db.historyDao().getAll()
            val whiteApps = db.tomatoDao().getWhiteApps(0)
            activity.runOnUiThread {
                historyAdapter.setNewData(histories)
                whiteAppAdapter.setNewData(whiteApps)
            }
        }.start()
    }
}
