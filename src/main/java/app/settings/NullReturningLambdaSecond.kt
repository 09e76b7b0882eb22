/*
 * A function object that returns null for every argument it receives.
 */
package app.settings

object NullReturningLambdaSecond : (Any) -> Nothing? {

    override fun invoke(p1: Any): Nothing? {
        return null
    }

}
