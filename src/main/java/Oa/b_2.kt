package Oa

import Ha.a_2
import Ha.p_2
import ra.c_2

/**
 * Sealed, so every subclass lives in this module and package.
 */
public sealed class b_2 {
    public abstract fun a(collector: d_2)

    // Looks up a contextual serializer; no type argument serializers unless given.
    public abstract fun getContextual(kClass: c_2<*>, typeArgumentsSerializers: List<Ha.b_2<*>> = emptyList()): Ha.b_2<*>?

    public abstract fun d(): Boolean

    /**
     * serializedClassName may be null, and both lookups may return null.
     */
    public abstract fun e(baseClass: c_2<*>, serializedClassName: String?): a_2<*>?

    public abstract fun f(baseClass: c_2<*>, value: Any): p_2<*>?
}
