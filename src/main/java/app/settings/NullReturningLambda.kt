/*
 * A function object that ignores its argument and always returns null.
 */
package app.settings

object NullReturningLambda : (Any) -> Nothing? {

    override fun invoke(p1: Any): Nothing? {
        return null
    }

}
