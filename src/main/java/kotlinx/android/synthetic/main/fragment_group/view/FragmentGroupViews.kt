/*
 * Each property runs findViewById on every read; iv_search is typed only as View, so callers get
 * no subclass methods from it.
 */
package kotlinx.android.synthetic.main.fragment_group.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralrotro.silent.lite.R

// The views of layout fragment_group, looked up under a view holding it (no compiler plugin here).

val View.rv_room_type: RecyclerView get() = findViewById(R.id.rv_room_type)

val View.iv_search: View get() = findViewById(R.id.iv_search)
