/*
 * Holds the enabled flag of a back-handling callback, a list of cancellables and one optional
 * listener. Setting the flag through j notifies that listener, and h cancels every registered
 * cancellable. Subclasses must implement d and may override the event hooks.
 */
package androidx.activity

import java.util.concurrent.CopyOnWriteArrayList

abstract class E_2(enabled: Boolean) {
    private var c_4: (() -> Unit)? = null
    private var a: Boolean = enabled
    /**
     * The copy-on-write list lets h iterate safely even if entries are added or removed during
     * that loop.
     */
    private val b = CopyOnWriteArrayList<c_2>()

    fun a(cancellable: c_2) {
        b.add(cancellable)
    }

    fun b(): (() -> Unit)? {
        return c_4
    }

    open fun c() {

    }

    abstract fun d()

    open fun e(backEvent: b_2) {

    }

    open fun f(backEvent: b_2) {

    }

    fun g(): Boolean {
        return a
    }

    fun h() {
        for (cancellable in b) {
            cancellable.cancel()
        }
    }

    fun i(cancellable: c_2) {
        b.remove(cancellable)
    }

    // Updates the enabled state and notifies the registered listener
    fun j(enabled: Boolean) {
        a = enabled
        c_4?.invoke()
    }

    fun k(callback: (() -> Unit)?) {
        c_4 = callback
    }
}
