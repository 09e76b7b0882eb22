package events

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A one-shot event holder: emit delivers a value once, to the observers active then; emitSticky
 * also keeps it for the next observer that starts.
 */
class MutableLiveValue<T> {
    private val data = MutableLiveData<Pair<T, Boolean>>()
    private var handled = true

    fun emit(value: T) {
        handled = false
        data.value = value to false
    }

    fun emitSticky(value: T) {
        handled = false
        data.value = value to true
    }

    fun observe(owner: LifecycleOwner, observer: Observer<T>) {
        data.observe(owner) { (value, sticky) ->
            if (!handled || sticky) {
                handled = true
                observer.onChanged(value)
            }
        }
    }
}
