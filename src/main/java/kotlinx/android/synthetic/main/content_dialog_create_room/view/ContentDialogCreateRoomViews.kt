/*
 * Each property runs findViewById again on every read and caches nothing, so a view lacking the id
 * fails on the read rather than earlier.
 */
package kotlinx.android.synthetic.main.content_dialog_create_room.view

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.ralrotro.silent.lite.R

// The views of layout content_dialog_create_room, looked up under a view holding it (no compiler plugin here).

val View.spinner_room_type: Spinner get() = findViewById(R.id.spinner_room_type)

val View.btn_create_room: Button get() = findViewById(R.id.btn_create_room)

val View.et_room_name: EditText get() = findViewById(R.id.et_room_name)

val View.et_room_introduction: EditText get() = findViewById(R.id.et_room_introduction)

val View.et_room_password: EditText get() = findViewById(R.id.et_room_password)
