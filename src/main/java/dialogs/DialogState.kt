package dialogs

/** A screen's dialog: shown (with a message), or how the tester closed it. */
sealed class DialogState {
    data class Visible(val message: String = "") : DialogState()
    object None : DialogState()
    object Leave : DialogState()
    object Stay : DialogState()
}
