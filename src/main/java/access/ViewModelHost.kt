package access

/** A screen that hosts views sharing its view model. */
interface ViewModelHost {
    interface Listener {
        /** The hosted view is detached from its host screen. */
        fun onDetachFromSuper() {}
    }
}
