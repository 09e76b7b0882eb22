/*
 * Holds the load state of a paged list's refresh, prepend and append directions as one immutable
 * value. Callers replace one direction at a time through modifyState and read the summary flags
 * from the returned copy.
 */
package app.paging

import app.paging.LoadState.NotLoading

data class LoadStates(
    val refresh: LoadState,
    val prepend: LoadState,
    val append: LoadState
) {
    /**
     * True when any one of the three directions has failed.
     */
    val hasError =
        refresh is LoadState.Error || append is LoadState.Error || prepend is LoadState.Error

    val allNotLoading =
        refresh is LoadState.NotLoading
                && append is LoadState.NotLoading
                && prepend is LoadState.NotLoading

    /**
     * Updates the given [LoadType] with [newState] and returns the updated [LoadStates]
     */
    fun modifyState(loadType: LoadType, newState: LoadState): LoadStates =
        when (loadType) {
            // Each branch returns a new copy and leaves this instance unchanged.
            LoadType.APPEND -> copy(append = newState)
            LoadType.PREPEND -> copy(prepend = newState)
            LoadType.REFRESH -> copy(refresh = newState)
        }

    companion object {
        /**
         * Returns [LoadStates] where [refresh], [append] & [prepend] are in [LoadState.NotLoading].
         */
        val empty = LoadStates(
            refresh = NotLoading.Incomplete,
            prepend = NotLoading.Incomplete,
            append = NotLoading.Incomplete
        )
    }
}
