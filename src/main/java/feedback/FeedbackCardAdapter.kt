/*
 * Keeps feedback cards in a mutable list that the TextRowAdapter lambdas read by index to get the
 * count, set the row text and handle taps. setItems replaces the whole contents and skips empty
 * cards, while addItem and removeItem report single changes. A swipe only passes the card to the
 * listener; the card leaves the list only when removeItem is called.
 */
package feedback

import adapters.TextRowAdapter
import io.test.android.data.model.FeedbackCardData

/** A cycle's feedback cards: a tap opens the feedback form, a swipe submits (dismisses) the card. */
class FeedbackCardAdapter(private val listener: Listener, private val items: MutableList<FeedbackCardData> = mutableListOf()) :
    TextRowAdapter({ items.size }, { view, i -> view.text = items[i].title }, { i -> listener.onFeedbackCardClicked(items[i]) }) {

    interface Listener {
        fun onFeedbackCardClicked(card: FeedbackCardData)
        fun onFeedbackSubmitted(card: FeedbackCardData)
    }

    fun setItems(cards: List<FeedbackCardData>) {
        items.clear()
        items.addAll(cards.filterNot { it.isEmpty() })
        notifyDataSetChanged()
    }

    fun addItem(card: FeedbackCardData) {
        items.add(card)
        notifyItemInserted(items.size - 1)
    }

    fun removeItem(card: FeedbackCardData) {
        val index = items.indexOf(card)
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    // getOrNull ignores a position outside the list, such as the NO_POSITION of a holder that is
    // being changed.
    fun onSwiped(position: Int) = items.getOrNull(position)?.let { listener.onFeedbackSubmitted(it) }
}
