package extensions

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import utils.setupRecyclerView as setupList

/** utils.setupRecyclerView in the form that names the list first; a null adapter leaves the list as it is. */
fun setupRecyclerView(recyclerView: RecyclerView, context: Context?, adapter: RecyclerView.Adapter<*>?) {
    adapter?.let { recyclerView.setupList(context, it) }
}
