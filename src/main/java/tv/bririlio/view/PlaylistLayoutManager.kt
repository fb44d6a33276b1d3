/*
 * Extends a grid layout so that a caller can ask for an item to take focus. focusItem records the
 * position and scrolls to it, and the next layout pass gives focus to that item's view and clears
 * the request.
 */
package tv.bririlio.view

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PlaylistLayoutManager(context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount) {
    /**
     * A value of -1 means no focus request is pending. Any other value is consumed by the next
     * onLayoutChildren.
     */
    var activeFocusPosition = -1

    fun focusItem(pos: Int) {
        activeFocusPosition = pos
        if (pos >= 0) {
            scrollToPosition(pos)
        }
    }

    override fun onFocusSearchFailed(focused: View, focusDirection: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): View {
        // When the base search finds no next view, focus stays on the current view instead of
        // leaving the grid.
        return super.onFocusSearchFailed(focused, focusDirection, recycler, state) ?: focused
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        if (activeFocusPosition != -1) {
            // Give focus to the pending item once it is laid out, then clear the request.
            val v = findViewByPosition(activeFocusPosition)
            v?.requestFocus()
            activeFocusPosition = -1
        }
    }
}
