package tv.updater

import android.view.View

import androidx.databinding.BindingAdapter

/**
 * If {@code focus == true} the view requests focus.
 */
@BindingAdapter("requestFocus")
fun requestFocus(view: View, focus: Boolean) {
    // False never clears focus the view already has.
    if (focus) view.requestFocus()
}

/**
 * If {@code isVisible == true} view is visible.
 * Else gone.
 */
@BindingAdapter("visible")
fun setVisible(view: View, isVisible: Boolean) {
    // GONE rather than INVISIBLE, so the hidden view takes no layout space.
    view.visibility = if (isVisible) View.VISIBLE else View.GONE
}
