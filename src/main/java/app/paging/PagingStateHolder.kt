/*
 * Wraps the parent PagingState's mediator in a RemoteMediatorConnection tied to the given scope.
 * It then builds a new PagingState whose states come from that connection and whose retry calls
 * sync on it, while keeping the parent's onFetch and onRetry handlers.
 */
package app.paging

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.CoroutineScope

private class PagingStateHolder(
    private val scope: CoroutineScope,
    private val parent: PagingState,
    error: PagingException?
) {
    // The constructor's error is not kept; no error is ever reported here
    val error: PagingException?
        get() = null

    private val mediator = RemoteMediatorConnection(parent.mediator, scope)

    fun toPagingState() : PagingState {
        val state = mediator.states()
            .onStart { this@PagingStateHolder.error }
            .catch { this@PagingStateHolder.error }

        return PagingState(
            states = state,
            onFetch = parent.onFetch,
            onRetry = parent.onRetry,
            retry = {
                mediator.sync()
            }
        )
    }

    /**
     * Suspends for as long as the connection's refresh call does.
     */
    suspend fun refreshMediator() {
        mediator.refresh()
    }
}
