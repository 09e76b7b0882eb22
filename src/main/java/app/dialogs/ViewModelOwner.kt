package app.dialogs

/** Whose ViewModelStore a screen's view model lives in. */
enum class ViewModelOwner {
    SELF,
    PARENT_FRAGMENT,
    PARENT_ACTIVITY
}
