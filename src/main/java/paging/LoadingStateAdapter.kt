package paging

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import io.test.android.databinding.ItemLoadingStateBinding

/** A list's loading row: a spinner while a page loads, a retry button when it failed. */
class LoadingStateAdapter(private val adapter: PagingDataAdapter<*, *>) : LoadStateAdapter<LoadingStateAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemLoadingStateBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState) =
        ViewHolder(ItemLoadingStateBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, loadState: LoadState) {
        holder.binding.progressBar.isVisible = loadState is LoadState.Loading
        holder.binding.retryBtn.isVisible = loadState is LoadState.Error
        holder.binding.retryBtn.setOnClickListener { adapter.retry() }
    }
}
