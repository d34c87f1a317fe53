/*
 * Binds each Tomato to a row: its title, a text summary of its lock and rest segments, and nine
 * icon slots for its white-listed apps. Unless the tomato uses a global white list, each slot goes
 * through loadAppIcon, which starts a LaunchIconLoader thread, shows a placeholder, or clears the
 * slot.
 */
package com.ralrotro.silent.lite.mvvm.lock.tomato

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrotro.silent.lite.R

class TomatoAdapter(context: Context, layoutRes: Int, list: List<Tomato>) :
    BaseQuickAdapter<Tomato, BaseViewHolder>(layoutRes, list) {
    private var appContext: Context = context

    /**
     * Slots 0 to 7 show the app at that index; slot 8 shows the ninth app only when there are
     * exactly nine, and otherwise shows the more icon. With 12 apps, for example, slots 0-7 get
     * icons and slot 8 gets the more icon.
     */
    private fun loadAppIcon(context: Context, imageView: ImageView, position: Int, tomato: Tomato) {
        if (tomato.whiteList!!.size > position) {
            if (position != 8 || tomato.whiteList!!.size <= 9) {
                val thread = Thread(LaunchIconLoader(tomato, position, context, imageView))
                thread.start()
                return
            }
            imageView.setImageResource(R.drawable.ic_more_app)
            return
        }
        // Past the end of the list, slot 0 marks an empty white list with the none icon and later
        // slots are cleared.
        if (position == 0) {
            imageView.setImageResource(R.drawable.ic_none)
        } else {
            imageView.setImageDrawable(null)
        }
    }

    override fun convert(helper: BaseViewHolder, item: Tomato) {
        helper.addOnClickListener(R.id.iv_more_tomato)
        helper.getView<TextView>(R.id.tv_title).text = item.title
        var segmentsText = ""
        var i = 0
        // Type 1 is rendered as 锁 (lock) and any other type as 休 (rest), joined by dashes: a
        // 25-minute lock segment and a 5-minute rest segment give 锁25min - 休5min.
        for (subTime in item.subTimeList!!){
            if(subTime.type==1){
                segmentsText += "锁"+subTime.time +"min"
            }else{
                segmentsText += "休"+subTime.time +"min"
            }
            if(i!=item.subTimeList!!.size-1){
                segmentsText += " - "
            }
            i++
        }
        helper.getView<TextView>(R.id.tv_time).text = segmentsText
        // With a global white list the per-app slots are cleared so a recycled row shows no icons
        // from an earlier tomato.
        if (item.globalWhite) {
            helper.getView<TextView>(R.id.tv_white_global).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.iv_app1).setImageDrawable(null)
            helper.getView<ImageView>(R.id.iv_app2).setImageDrawable(null)
            helper.getView<ImageView>(R.id.iv_app3).setImageDrawable(null)
            helper.getView<ImageView>(R.id.iv_app4).setImageDrawable(null)
            helper.getView<ImageView>(R.id.iv_app5).setImageDrawable(null)
            helper.getView<ImageView>(R.id.iv_app6).setImageDrawable(null)
            helper.getView<ImageView>(R.id.iv_app7).setImageDrawable(null)
            helper.getView<ImageView>(R.id.iv_app8).setImageDrawable(null)
            helper.getView<ImageView>(R.id.iv_app9).setImageDrawable(null)
        } else {
            helper.getView<TextView>(R.id.tv_white_global).visibility = View.GONE
            loadAppIcon(appContext, helper.getView(R.id.iv_app1), 0, item)
            loadAppIcon(appContext, helper.getView(R.id.iv_app2), 1, item)
            loadAppIcon(appContext, helper.getView(R.id.iv_app3), 2, item)
            loadAppIcon(appContext, helper.getView(R.id.iv_app4), 3, item)
            loadAppIcon(appContext, helper.getView(R.id.iv_app5), 4, item)
            loadAppIcon(appContext, helper.getView(R.id.iv_app6), 5, item)
            loadAppIcon(appContext, helper.getView(R.id.iv_app7), 6, item)
            loadAppIcon(appContext, helper.getView(R.id.iv_app8), 7, item)
            loadAppIcon(appContext, helper.getView(R.id.iv_app9), 8, item)
        }
    }

    fun getContext(): Context {
        return appContext
    }

    fun setContext(context: Context) {
        appContext = context
    }
}
