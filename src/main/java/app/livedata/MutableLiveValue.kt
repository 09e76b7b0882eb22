package app.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A LiveData of one-shot events: a value set with emit (or value =) is delivered once, to the first
 * active observer; emitSticky keeps it for every observer that starts later too.
 */
class MutableLiveValue<T> : MutableLiveData<T>() {
    private var pending = false
    private var sticky = false
    private var nextSticky = false

    fun emit(value: T) {
        setValue(value)
    }

    fun emitSticky(value: T) {
        nextSticky = true
        setValue(value)
    }

    override fun setValue(value: T?) {
        sticky = nextSticky
        nextSticky = false
        pending = true
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { value ->
            if (sticky || pending) {
                pending = false
                observer.onChanged(value)
            }
        }
    }
}
