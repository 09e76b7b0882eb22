package callbacks

import actions.DefaultActions

/** A callback that does nothing (the same as DefaultActions.noOp). */
object DefaultCallbacks {
    fun empty(): () -> Unit = DefaultActions.noOp()
}
