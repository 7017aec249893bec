/*
 * Stores a coroutine context as a left-leaning chain: each node holds one element, and left holds
 * everything added before it. get searches from the newest element towards the oldest. fold visits
 * the oldest element first. minusKey rebuilds only the nodes that lie above the removed element.
 * equals and hashCode ignore element order, so two chains holding the same elements compare equal.
 */
package coroutines.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

class CombinedContext(
    val element: Element,
    val left: CoroutineContext,
) : CoroutineContext, Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext) return false

        // Both chains must hold the same number of elements
        var otherSize = 2
        var otherNode: CombinedContext = other
        while (true) {
            otherNode = otherNode.left as? CombinedContext ?: break
            otherSize++
        }
        var thisSize = 2
        var thisNode: CombinedContext = this
        while (true) {
            thisNode = thisNode.left as? CombinedContext ?: break
            thisSize++
        }
        if (otherSize != thisSize) return false

        // Every element of this chain must be found in the other one
        var node: CombinedContext = this
        while (true) {
            // Equal sizes plus every element being found by key in the other chain means both hold
            // the same set.
            if (other[node.element.key] != node.element) return false
            val next = node.left
            if (next !is CombinedContext) {
                val last = next as Element
                return other[last.key] == last
            }
            node = next
        }
    }

    /**
     * A sum does not depend on order, which matches equals.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()
    /**
     * Recursing into left before applying operation to this element yields elements oldest first.
     */
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R = operation(left.fold(initial, operation), element)
    override fun plus(context: CoroutineContext): CoroutineContext = super.plus(context)

    override operator fun <E : Element> get(key: Key<E>): E? {
        var current: CombinedContext = this
        while (true) {
            val found = current.element[key]
            if (found != null) return found
            val next = current.left
            if (next is CombinedContext) {
                current = next
                continue
            }
            return next[key]
        }
    }
    /**
     * For elements A then B, this gives "[A, B]".
     */
    override fun toString(): String = "["+fold("") { acc, element -> if (acc.isEmpty()) element.toString() else "$acc, $element" }+"]"
    override fun minusKey(key: Key<*>): CoroutineContext {
        val ownElement = element
        val found = ownElement[key]
        val rest = left
        return when {
            // Removing this node's own element leaves just the older part of the chain.
            found != null -> rest
            else -> {
                val reduced = rest.minusKey(key)
                when {
                    // When the key is absent below, the same node is returned and nothing is
                    // allocated.
                    reduced === rest ->  this
                    // If only this node's element remains, it is returned alone rather than
                    // wrapped in a node.
                    reduced === EmptyCoroutineContext -> ownElement
                    else -> CombinedContext(ownElement, reduced)
                }
            }
        }
    }

}
