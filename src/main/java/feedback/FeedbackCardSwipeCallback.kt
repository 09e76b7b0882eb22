/*
 * Hooks FeedbackCardAdapter into ItemTouchHelper: dragging is off, since no drag directions are
 * given and onMove returns false. A left or right swipe hands the holder's bindingAdapterPosition
 * to the adapter, which ignores positions it doesn't hold.
 */
package feedback

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Swiping a feedback card sideways submits it. */
class FeedbackCardSwipeCallback(private val adapter: FeedbackCardAdapter) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.onSwiped(viewHolder.bindingAdapterPosition)
    }
}
