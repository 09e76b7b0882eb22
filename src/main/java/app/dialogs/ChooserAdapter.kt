/*
 * Holds one chosen position, which starts at NO_POSITION. A tap moves the choice to that row,
 * redraws only the old and new rows, and tells the listener. selectedOptionId reads the key of the
 * option at the chosen position.
 */
package app.dialogs

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView
import io.test.android.R
import io.test.android.data.model.ChooserOptionType
import io.test.android.data.model.OptionData
import io.test.android.databinding.ChooserOptionBinding

/**
 * The chooser's options as radio buttons, one of which can be chosen. The listener hears of each
 * change of choice.
 */
class ChooserAdapter(
    private val chooserOptions: List<OptionData>,
    private val optionType: ChooserOptionType,
    private val listenerAdapter: Listener
) : RecyclerView.Adapter<ChooserAdapter.ViewHolder>() {

    interface Listener {
        fun onSelectionChanged()
    }

    class ViewHolder(val binding: ChooserOptionBinding) : RecyclerView.ViewHolder(binding.root)

    private var selectedPosition = RecyclerView.NO_POSITION

    /** The key of the chosen option; empty while none is chosen. */
    fun selectedOptionId(): String = chooserOptions.getOrNull(selectedPosition)?.key.orEmpty()

    override fun getItemCount(): Int = chooserOptions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ChooserOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder.binding.optionButton) {
            text = chooserOptions[position].name
            // Rebinding after a change of choice clears the old row's check and sets the new
            // row's.
            isChecked = position == selectedPosition
            // The radio buttons take the colour of the dialog's action button.
            val colorRes = when (optionType) {
                ChooserOptionType.DEVICES -> R.color.Green
                ChooserOptionType.REJECT_REASONS -> R.color.Red
                ChooserOptionType.QUIT_REASONS -> R.color.colorPrimaryBlue
            }
            CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)))
            // The position is read at tap time, so a row that has moved selects the place where it
            // is now.
            setOnClickListener { select(holder.bindingAdapterPosition) }
        }
    }

    private fun select(position: Int) {
        // A tap on a row no longer in the adapter, or on the row already chosen, changes nothing
        // and does not call the listener.
        if (position == RecyclerView.NO_POSITION || position == selectedPosition) return
        val previous = selectedPosition
        selectedPosition = position
        // The first choice has no earlier row to redraw.
        if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
        notifyItemChanged(position)
        // Called after both rows are marked for redraw, so the listener can already read the new
        // key through selectedOptionId.
        listenerAdapter.onSelectionChanged()
    }
}
