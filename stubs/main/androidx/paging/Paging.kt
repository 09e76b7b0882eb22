// Stand-in for androidx.paging (Paging 3): Maven Central does not serve it (AndroidX is published
// on Google's Maven repository only). Only the members the app calls: a Pager whose flow gives one
// PagingData, a PagingSource loading pages by key, and the adapters that show the pages and their
// load states. The first page loads when the data is submitted, the next one when a row near the
// end is bound (asked for once the layout pass is over).
package androidx.paging

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow

sealed class LoadState(val endOfPaginationReached: Boolean) {
    class NotLoading(endOfPaginationReached: Boolean) : LoadState(endOfPaginationReached) {
        override fun equals(other: Any?) = other is NotLoading && other.endOfPaginationReached == endOfPaginationReached
        override fun hashCode() = endOfPaginationReached.hashCode()
    }
    object Loading : LoadState(false)
    class Error(val error: Throwable) : LoadState(false)
}

data class LoadStates(val refresh: LoadState, val prepend: LoadState, val append: LoadState)

data class CombinedLoadStates(val refresh: LoadState, val prepend: LoadState, val append: LoadState, val source: LoadStates)

data class PagingConfig(val pageSize: Int, val prefetchDistance: Int = pageSize, val initialLoadSize: Int = pageSize * 3)

class PagingState<Key : Any, Value : Any>(val anchorPosition: Int?)

abstract class PagingSource<Key : Any, Value : Any> {
    sealed class LoadParams<Key : Any>(val key: Key?, val loadSize: Int) {
        class Refresh<Key : Any>(key: Key?, loadSize: Int) : LoadParams<Key>(key, loadSize)
        class Append<Key : Any>(key: Key, loadSize: Int) : LoadParams<Key>(key, loadSize)
    }

    sealed class LoadResult<Key : Any, Value : Any> {
        data class Page<Key : Any, Value : Any>(val data: List<Value>, val prevKey: Key?, val nextKey: Key?) : LoadResult<Key, Value>()
        data class Error<Key : Any, Value : Any>(val throwable: Throwable) : LoadResult<Key, Value>()
    }

    abstract suspend fun load(params: LoadParams<Key>): LoadResult<Key, Value>
    abstract fun getRefreshKey(state: PagingState<Key, Value>): Key?
}

/** Loads a PagingData's pages in turn: null when a load fails. */
internal interface PageLoader<T : Any> {
    val prefetchDistance: Int
    val hasMore: Boolean
    suspend fun next(): List<T>?
}

class PagingData<T : Any> internal constructor(internal val loader: PageLoader<T>?) {
    companion object {
        fun <T : Any> empty() = PagingData<T>(null)
    }
}

class Pager<Key : Any, Value : Any>(
    private val config: PagingConfig,
    private val initialKey: Key? = null,
    private val pagingSourceFactory: () -> PagingSource<Key, Value>
) {
    /**
     * Emits one PagingData and ends; unlike Paging 3, invalidating the source brings no new
     * PagingData, and getRefreshKey is never called.
     */
    val flow: Flow<PagingData<Value>> = flow {
        val source = pagingSourceFactory()
        emit(PagingData(object : PageLoader<Value> {
            private var key: Key? = initialKey
            private var started = false
            override val prefetchDistance = config.prefetchDistance
            override var hasMore = true
            override suspend fun next(): List<Value>? {
                val params = if (started) PagingSource.LoadParams.Append(key!!, config.pageSize)
                else PagingSource.LoadParams.Refresh(key, config.initialLoadSize)
                return when (val result = source.load(params)) {
                    is PagingSource.LoadResult.Page -> {
                        started = true
                        key = result.nextKey
                        hasMore = result.nextKey != null
                        result.data
                    }
                    is PagingSource.LoadResult.Error -> null
                }
            }
        }))
    }
}

/**
 * The diff callback is never used: a new submission redraws every row with notifyDataSetChanged,
 * and each appended page is reported as one inserted range, where Paging 3 diffs the items.
 */
abstract class PagingDataAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    @Suppress("unused") private val diffCallback: DiffUtil.ItemCallback<T>
) : RecyclerView.Adapter<VH>() {
    private var items: List<T> = emptyList()
    private var requests: Channel<Unit>? = null
    private var prefetchDistance = 0
    private val main = Handler(Looper.getMainLooper())
    private val idle = LoadState.NotLoading(false)
    private val states = MutableStateFlow(CombinedLoadStates(idle, idle, idle, LoadStates(idle, idle, idle)))
    private val listeners = mutableListOf<(CombinedLoadStates) -> Unit>()
    val loadStateFlow: Flow<CombinedLoadStates> = states

    private fun setStates(refresh: LoadState = states.value.refresh, append: LoadState = states.value.append) {
        // Prepend always reads as ended because this stub never loads before the first page, even
        // when a page returns a prevKey.
        val prepend = LoadState.NotLoading(true)
        states.value = CombinedLoadStates(refresh, prepend, append, LoadStates(refresh, prepend, append))
        listeners.forEach { it(states.value) }
    }

    /** Shows the data's pages until newer data comes; the call returns only when cancelled. */
    suspend fun submitData(pagingData: PagingData<T>) {
        val loader = pagingData.loader
        val pending = Channel<Unit>(Channel.CONFLATED).also { requests = it }
        prefetchDistance = loader?.prefetchDistance ?: 0
        setStates(refresh = LoadState.Loading)
        val first = if (loader == null) emptyList() else loader.next()
        if (first == null) {
            setStates(refresh = LoadState.Error(IllegalStateException("Loading failed")))
            // A failed first page stays failed: retry only feeds the append loop below, which this
            // branch never reaches, whereas Paging 3's retry reloads a failed refresh.
            awaitCancellation()
        }
        items = first
        notifyDataSetChanged()
        setStates(refresh = LoadState.NotLoading(false), append = LoadState.NotLoading(loader?.hasMore != true))
        if (loader == null) awaitCancellation()
        for (request in pending) {
            if (!loader.hasMore) continue
            setStates(append = LoadState.Loading)
            val page = loader.next()
            if (page == null) {
                setStates(append = LoadState.Error(IllegalStateException("Loading failed")))
                continue
            }
            val start = items.size
            items = items + page
            notifyItemRangeInserted(start, page.size)
            setStates(append = LoadState.NotLoading(!loader.hasMore))
        }
    }

    /** The row's item; binding a row near the end asks for the next page, after the layout pass. */
    protected fun getItem(position: Int): T? {
        if (position >= items.size - 1 - prefetchDistance) requests?.let { main.post { it.trySend(Unit) } }
        return items.getOrNull(position)
    }

    override fun getItemCount() = items.size

    fun snapshot(): List<T> = items.toList()

    /** Tries the failed page again. */
    fun retry() {
        requests?.trySend(Unit)
    }

    fun addLoadStateListener(listener: (CombinedLoadStates) -> Unit) {
        listeners += listener
        listener(states.value)
    }

    fun withLoadStateHeaderAndFooter(header: LoadStateAdapter<*>, footer: LoadStateAdapter<*>): ConcatAdapter {
        addLoadStateListener {
            header.loadState = it.prepend
            footer.loadState = it.append
        }
        return ConcatAdapter(header, this, footer)
    }
}

abstract class LoadStateAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    var loadState: LoadState = LoadState.NotLoading(false)
        set(value) {
            val shown = displayLoadStateAsItem(field)
            val show = displayLoadStateAsItem(value)
            field = value
            when {
                shown && !show -> notifyItemRemoved(0)
                show && !shown -> notifyItemInserted(0)
                show -> notifyItemChanged(0)
            }
        }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = onCreateViewHolder(parent, loadState)
    final override fun onBindViewHolder(holder: VH, position: Int) = onBindViewHolder(holder, loadState)
    final override fun getItemCount() = if (displayLoadStateAsItem(loadState)) 1 else 0

    abstract fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): VH
    abstract fun onBindViewHolder(holder: VH, loadState: LoadState)
    open fun displayLoadStateAsItem(loadState: LoadState) = loadState is LoadState.Loading || loadState is LoadState.Error
}
