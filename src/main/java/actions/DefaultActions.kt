package actions

object DefaultActions {
    private val noOp: () -> Unit = {}

    /** One shared instance, so callers can tell the default retry action apart by reference. */
    fun noOp(): () -> Unit = noOp
}
