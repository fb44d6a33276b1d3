/*
 * A dialog with a title, a message and two buttons, each of which reports its click to the Events
 * listener and then dismisses. A separate close button dismisses without any callback and is
 * hidden when the dialog is made non-cancelable. Texts should be set before show, since show hides
 * the whole title area if the title is empty at that moment.
 */
package tv.bririlio.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import tv.bririlio.R

class TwoButtonDialog(context: Context) : Dialog(context) {
    private val left: Button
    private val right: Button
    private val desc: TextView
    private val titleText: TextView
    private val titleView: View
    private var events: Events? = null

    init {
        getWindow()?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_two_button)
        titleView = findViewById(R.id.title_view)
        findViewById<View>(R.id.config_close_button).setOnClickListener {
            dismiss()
        }
        titleText = findViewById(R.id.dialog_title)
        desc = findViewById(R.id.dialog_text)
        right = findViewById(R.id.right_button)
        right.setOnClickListener {
            // The callback runs before dismiss; with no listener set the button only closes the
            // dialog.
            events?.clickRightButton()
            dismiss()
        }
        left = findViewById(R.id.left_button)
        left.setOnClickListener {
            events?.clickLeftButton()
            dismiss()
        }
        // The right button starts focused, so it is the preselected choice.
        right.requestFocus()
    }

    fun setButtonName(left:String?, right:String?) {
        this.right.setText(right)
        this.left.setText(left)
    }

    /**
     * Passing false hides the close button, but passing true later does not show it again.
     */
    override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)
        if (flag == false) {
            val view = findViewById<View>(R.id.config_close_button)
            view.visibility = View.GONE
        }
    }

    fun setEvents(events: Events?) {
        this.events = events
    }

    interface Events {
        fun clickLeftButton()
        fun clickRightButton()
    }

    fun setText(title: String?, text: String?) {
        titleText.text = title
        desc.text = text
    }

    override fun show() {
        // A null or empty title leaves the title view gone, and a title set after show will not
        // bring it back.
        if (titleText.text.toString().length == 0)
            titleView.visibility = View.GONE
        super.show()
    }
}
