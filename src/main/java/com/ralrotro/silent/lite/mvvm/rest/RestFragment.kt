/*
 * Shows the rest feed. onCreateView installs an empty RestAdapter, then calls getRecordWordList(0)
 * on an io thread and handles the answer on the main thread. An answer with code 200 replaces the
 * adapter's rows. Any other code, or a failed call, shows its message as an error toast.
 */
package com.ralrotro.silent.lite.mvvm.rest

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrotro.silent.lite.AndroidSchedulers
import com.ralrotro.silent.lite.ApiService
import com.ralrotro.silent.lite.Consumer
import com.ralrotro.silent.lite.HttpMethods
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.Schedulers
import com.ralrotro.silent.lite.net.pojo.RecordWordList
import com.ralrotro.silent.lite.utils.ToastUtils

/** The rest tab: the feed of finished locks, from the first record on, in RestAdapter rows. */
class RestFragment : Fragment() {
    /**
     * lateinit is safe here because it is set in onCreateView before the request starts, so the
     * callback always finds it set.
     */
    private lateinit var restAdapter: RestAdapter

    @SuppressLint("CheckResult")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_rest, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_rest)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The adapter starts with an empty list so the RecyclerView has an adapter before the
        // answer arrives.
        restAdapter = RestAdapter(activity!!, R.layout.item_rest, ArrayList())
        recyclerView.adapter = restAdapter
        HttpMethods.getInstance().retrofit.create(ApiService::class.java).getRecordWordList(0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<RecordWordList> { response ->
                if (response.code == 200) {
                    // setNewData replaces the rows rather than appending to them.
                    restAdapter.setNewData(response.data)
                } else {
                    ToastUtils.showError(inflater.context, response.message)
                }
            }, Consumer<Throwable> { ToastUtils.showError(inflater.context, it.localizedMessage) })
        return view
    }
}
