package lazy

/** A holder of a value that is read when asked for (ValueUnwrapper). */
interface LazyValue {
    fun getValue(): Any?
}
