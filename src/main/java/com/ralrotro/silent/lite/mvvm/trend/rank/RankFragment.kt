/*
 * Builds the rank list with a TabLayout header, and tab selection drives the loads. The listener
 * is added before the tabs, so the automatic selection of the first tab fires load(0). Each later
 * selection calls load with the tab's position, which serves as the timeType. Every load either
 * replaces rankAdapter's rows with the answer or shows an error toast.
 */
package com.ralrotro.silent.lite.mvvm.trend.rank

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.ralrotro.silent.lite.AndroidSchedulers
import com.ralrotro.silent.lite.ApiService
import com.ralrotro.silent.lite.Consumer
import com.ralrotro.silent.lite.HttpMethods
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.Schedulers
import com.ralrotro.silent.lite.net.pojo.RankList
import com.ralrotro.silent.lite.utils.ToastUtils

/**
 * The rank tab: users by lock length over a period (timeType 0 day, 1 week, 2 month), picked in
 * the list's one header. RankAdapter numbers rows by adapter position, so with that header the
 * first user is 1.
 */
class RankFragment : Fragment() {
    /**
     * lateinit is safe here because it is set before the header's first tab triggers load, which
     * reads it.
     */
    private lateinit var rankAdapter: RankAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_rank, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_rank)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        rankAdapter = RankAdapter(activity!!, R.layout.item_rank, ArrayList())
        // attachToRoot is false: the header goes into the list through setHeaderView, not by
        // inflation into the RecyclerView.
        val header = inflater.inflate(R.layout.header_rank, recyclerView, false) as TabLayout
        // The listener must be registered before addTab so the automatic first selection reaches
        // load. If the order were reversed, the day list would not load until a tab was tapped.
        header.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = load(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The first tab added is selected, which loads the day's list.
        for (period in listOf("今日", "本周", "本月")) header.addTab(header.newTab().setText(period))
        rankAdapter.setHeaderView(header)
        recyclerView.adapter = rankAdapter
        return view
    }

    @SuppressLint("CheckResult")
    private fun load(timeType: Int) {
        HttpMethods.getInstance().retrofit.create(ApiService::class.java).getRankList(timeType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<RankList> { response ->
                if (response.code == 200) {
                    // This replaces the rows rather than appending, so switching tabs shows only
                    // that period's users.
                    rankAdapter.setNewData(response.data)
                } else {
                    ToastUtils.showError(rankAdapter.context, response.message)
                }
            }, Consumer<Throwable> { ToastUtils.showError(rankAdapter.context, it.localizedMessage) })
    }
}
