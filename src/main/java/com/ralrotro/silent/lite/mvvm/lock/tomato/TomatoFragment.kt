/*
 * Shows the user's tomato tasks in a list and lets them add, edit, copy and delete tasks, keeping
 * the database and the adapter in step by hand. refresh reads the task stream once, passes it
 * through TomatoDetailLoader off the main thread, and loads the adapter. Adding and editing go
 * through EditTomatoActivity under request code 1000, and the returned "item" position picks
 * between insertTomato and SaveTomatoTask. Database writes run on plain threads and then post to
 * the UI thread to patch adapter.data at a position. After an edit or a delete, the MainActivity
 * lock manager is also refreshed.
 */
package com.ralrotro.silent.lite.mvvm.lock.tomato

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrotro.silent.lite.AndroidSchedulers
import com.ralrotro.silent.lite.Disposable
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.Schedulers
import com.ralrotro.silent.lite.db.AppDatabase
import com.ralrotro.silent.lite.mvvm.MainActivity
import com.ralrotro.silent.lite.mvvm.VIPActivity
import com.ralrotro.silent.lite.mvvm.lock.LockFragment
import com.ralrotro.silent.lite.mvvm.lock.tomato.edit.EditTomatoActivity
import com.ralrotro.silent.lite.service.TomatoService
import com.ralrotro.silent.lite.utils.PreferenceHelper
import com.ralrotro.silent.lite.utils.ServiceHelper
import com.ralrotro.silent.lite.utils.ToastUtils

/**
 * refresh is this fragment's LockFragment.Page override, and onCreateView also calls it once the
 * adapter exists.
 */
class TomatoFragment : Fragment(), LockFragment.Page {

    /** The tasks, each with its sub-times and white apps. */
    lateinit var adapter: TomatoAdapter

    /** The reading of the list in progress, if any. */
    private var loading: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tomato, container, false)
        // The adapter must be built before refresh at the end of this method, because the
        // subscriber and the item listener both write into it; it starts empty.
        adapter = TomatoAdapter(activity!!, R.layout.item_tomato, ArrayList())
        // The listener keeps the fragment so that popup actions can reach the adapter and
        // startActivityForResult.
        adapter.setOnItemChildClickListener(TomatoItemChildClickListener(this))
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_tomato)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        view.findViewById<View>(R.id.btn_add_tomato).setOnClickListener {
            // The same limit as a copy: a non-VIP user holding three tasks gets the VIP page.
            if (!PreferenceHelper.isVip(activity!!) && AppDatabase.getDatabase(activity!!).tomatoDao().countTomatoes() >= 3) {
                // The "3tomato" tag and its message go to VIPActivity in place of the editor.
                VIPActivity.openAtLimit(activity!!, "3tomato", "VIP可创建3个以上番茄任务")
            } else {
                // No extras are sent, so the result's "item" stays at its default of -1 and the
                // task is inserted, not saved over a row.
                startActivityForResult(Intent(activity, EditTomatoActivity::class.java), 1000)
            }
        }
        refresh()
        return view
    }

    /** Reads the tasks once; after that the item actions keep the list in step. */
    override fun refresh() {
        val database = AppDatabase.getDatabase(activity!!.applicationContext)
        // Disposing any earlier read stops two subscriptions from both calling setNewData.
        loading?.dispose()
        // subscribeOn(io) runs the DAO query and TomatoDetailLoader off the main thread, and
        // observeOn(mainThread) delivers the list where the adapter may be touched.
        loading = database.tomatoDao().getAllTomatosLiveData()
            .map(TomatoDetailLoader(database))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Disposing on the first emission means the database writes below do not reload
                // the list, so each write path must patch adapter.data itself.
                loading?.dispose()
                // The copy gives the adapter its own mutable list, which the add, set and removeAt
                // calls elsewhere change in place.
                adapter.setNewData(ArrayList(it))
            }, {
                ToastUtils.showError(activity!!, it.message)
            })
    }

    /** EditTomatoActivity answers 200 with the task and its list position (-1 for a new task). */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled edit, another result code or missing data is ignored.
        if (requestCode == 1000 && resultCode == 200 && data != null) {
            // The !! throws if the extra is absent, so a 200 result must carry the task.
            val tomato = data.getParcelableExtra<Tomato>("tomato")!!
            val item = data.getIntExtra("item", -1)
            if (item == -1) {
                insertTomato(tomato)
            } else {
                // A non-negative item is the list row being edited, and SaveTomatoTask replaces
                // exactly that row.
                Thread(SaveTomatoTask(this, tomato, item)).start()
            }
        }
    }

    /** Stores a copy of tomato as a new task and shows it. */
    fun copyTomato(tomato: Tomato) {
        // insertTomato clears the id, so the copy becomes a new row and the source task is left as
        // it was.
        insertTomato(tomato.copy())
    }

    /**
     * Stores tomato as a new task (new id) with its sub-times and white apps linked to it, on a
     * worker thread, then adds it to the end of the list.
     */
    private fun insertTomato(tomato: Tomato) {
        // Activity is read once here, so the worker thread uses the same reference throughout.
        val activity = activity!!
        Thread(Runnable {
            val tomatoDao = AppDatabase.getDatabase(activity.applicationContext).tomatoDao()
            // Clearing the id before insert keeps the new row apart from any id the task already
            // had; the returned row id then becomes the task's id.
            tomato.id = 0
            tomato.id = tomatoDao.insertTomato(tomato).toInt()
            // Each child is moved to the new task and its id is cleared so it also inserts as a
            // new row. For example, copying task 5 whose sub-time has id 12 gives a sub-time with
            // tomatoId set to the new id and id 0.
            tomato.subTimeList.forEach {
                it.tomatoId = tomato.id
                it.id = 0
            }
            tomato.whiteList.forEach {
                it.tomatoId = tomato.id
                it.id = 0
            }
            tomatoDao.insertSubTimes(tomato.subTimeList)
            tomatoDao.insertWhiteApps(tomato.whiteList)
            // Appending and notifying the last index (size - 1) keeps the already loaded rows
            // without a reload.
            activity.runOnUiThread {
                adapter.data.add(tomato)
                adapter.notifyItemInserted(adapter.data.size - 1)
            }
        }).start()
    }

    /**
     * Serves the "more" icon on each row, opening a popup with edit, copy and delete.
     */
    class TomatoItemChildClickListener(private val fragment: TomatoFragment): BaseQuickAdapter.OnItemChildClickListener {

        override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
            // While TomatoService is running, every item action is refused, found by matching the
            // service's canonical class name.
            if (ServiceHelper.isServiceRunning(fragment.activity!!.applicationContext, TomatoService::class.java.canonicalName.toString())) {
                ToastUtils.showError(fragment.activity!!, "锁机任务运行中，请稍后再试")
                return
            }
            if (view.id == R.id.iv_more_tomato) {
                val popupMenu = PopupMenu(fragment.activity!!, view)
                val inflater = popupMenu.menuInflater
                inflater.inflate(R.menu.pop_menu, popupMenu.menu)
                popupMenu.show()
                //给PopupMenu设置事件监听
                popupMenu.setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        R.id.edit -> {
                            val intent = Intent(fragment.activity!!, EditTomatoActivity::class.java)
                            // Sending the position as "item" makes onActivityResult route the
                            // result to SaveTomatoTask for this row.
                            val tomato = adapter.data[position] as Tomato
                            intent.putExtra("tomato", tomato)
                            intent.putExtra("item", position)
                            fragment.startActivityForResult(intent, 1000)
                        }
                        R.id.copy -> {
                            MaterialDialog(fragment.activity!!)
                                .title(text = "复制")
                                .message(text = "将整个番茄任务复制一份，包括时间、白名单等。")
                                .positiveButton(text = "确定") {
                                    if(!PreferenceHelper.isVip(fragment.activity!!)){  //非VIP用户创建的番茄任务超过3个
                                        // The count is read when the user confirms, so a task
                                        // added since the menu opened still counts toward the
                                        // limit of three.
                                        if(AppDatabase.getDatabase(fragment.activity!!).tomatoDao().countTomatoes() >= 3){
                                            VIPActivity.openAtLimit(fragment.activity!!, "3tomato", "VIP可创建3个以上番茄任务")
                                        }else{
                                            val tomato = adapter.data[position] as Tomato
                                            fragment.copyTomato(tomato)
                                            ToastUtils.showSuccess(fragment.activity!!, "复制成功")
                                        }
                                    }else{
                                        val tomato = adapter.data[position] as Tomato
                                        fragment.copyTomato(tomato)
                                        ToastUtils.showSuccess(fragment.activity!!, "复制成功")
                                    }
                                }
                                .negativeButton(text = "取消")
                                .show()
                        }
                        R.id.delete -> {
                            MaterialDialog(fragment.activity!!)
                                .title(text = "警告")
                                .message(text = "确定要删除『${(adapter.data[position] as Tomato).title}』吗？")
                                .positiveButton(text = "删除") {
                                    // The row at position is read and deleted on the worker
                                    // thread, then the same index is removed from the adapter on
                                    // the UI thread.
                                    Thread(Runnable {
                                        val tomatoDao = AppDatabase.getDatabase(fragment.activity!!.applicationContext)
                                            .tomatoDao()
                                        tomatoDao.deleteTomato(adapter.data[position] as Tomato)
                                        fragment.activity!!.runOnUiThread {
                                            fragment.adapter.data.removeAt(position)
                                            fragment.adapter.notifyItemRemoved(position)
                                            (fragment.activity!! as MainActivity).getLockManager()!!.refresh()
                                        }
                                    }).start()
                                    ToastUtils.showSuccess(fragment.activity!!, "删除成功")
                                }
                                .negativeButton(text = "取消")
                                .show()
                        }
                    }
                    // Returning true marks the menu click as handled.
                    true
                }
            }
        }
    }

    /**
     * Saves an edited task by updating its row and replacing its sub-times and white apps
     * wholesale instead of comparing them with the stored ones.
     */
    class SaveTomatoTask(private val fragment: TomatoFragment, private val tomato: Tomato, private val position: Int): Runnable{
        override fun run() {
            AppDatabase.getDatabase(fragment.activity!!.applicationContext).run {
                tomatoDao().updateTomato(tomato)
                // Old children are removed by task id before the new ones go in, so children
                // removed in the editor do not remain.
                tomatoDao().deleteSubTimes(tomato.id)
                tomatoDao().deleteWhiteAppsByTomato(tomato.id)
                // Ids are cleared so every child inserts as a fresh row under the same task id.
                tomato.subTimeList!!.forEach {
                    it.tomatoId = tomato.id
                    it.id = 0
                }
                tomato.whiteList!!.forEach{
                    it.tomatoId = tomato.id
                    it.id = 0
                }
                tomatoDao().insertSubTimes(tomato.subTimeList!!)
                tomatoDao().insertWhiteApps(tomato.whiteList!!)
                fragment.activity!!.runOnUiThread{
                    // The edited task replaces the row in place, and only that position is
                    // redrawn.
                    fragment.adapter.data[position] = tomato
                    fragment.adapter.notifyItemChanged(position)
                    (fragment.activity!! as MainActivity).getLockManager()!!.refresh()
                }
            }
        }
    }
}
