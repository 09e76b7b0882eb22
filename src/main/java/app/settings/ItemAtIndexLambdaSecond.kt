/*
 * Returns the result of onItem for the item at the given index.
 */
package app.settings

internal class ItemAtIndexLambdaSecond(
    private val onItem: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return onItem(items[index])
    }
}
