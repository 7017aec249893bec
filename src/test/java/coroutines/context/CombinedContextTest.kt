/*
 * Tests CombinedContext against the standard coroutine context operations: lookup, fold, plus,
 * minusKey, equality and toString. The first constructor argument is the newest element and the
 * second the older rest. ctx therefore holds name, job and io, oldest first.
 */
package coroutines.context

import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.junit.Assert.*
import org.junit.Test

class CombinedContextTest {
    private val name = CoroutineName("a")
    private val job = Job()
    private val io = Dispatchers.IO
    private val ctx = CombinedContext(io, CombinedContext(job, name))

    @Test
    fun getFoldAndToStringGoOldestFirst() {
        assertSame(job, ctx[Job])
        // Fold visits the oldest element first: name, then job, then io.
        assertEquals(listOf(name, job, io), ctx.fold(listOf<Any>()) { acc, e -> acc + e })
        assertEquals("[$name, $job, $io]", ctx.toString())
    }

    @Test
    fun plusReplacesTheSameKey() {
        // Adding a CoroutineName replaces the existing one and keeps the job.
        val sum = ctx + CoroutineName("b")
        assertEquals("b", sum[CoroutineName]!!.name)
        assertSame(job, sum[Job])
        // Adding the empty context returns the very same instance.
        assertSame(ctx, ctx + EmptyCoroutineContext)
    }

    @Test
    fun minusKeyDropsOneElement() {
        assertSame(ctx, ctx.minusKey(CoroutineExceptionHandler))
        assertEquals(CombinedContext(io, name), ctx.minusKey(Job))
        // Removing one of two elements yields the remaining element itself, not a wrapper around
        // it.
        assertSame(job, CombinedContext(job, name).minusKey(CoroutineName))
    }

    @Test
    fun equalsAndHashCodeIgnoreOrder() {
        val swapped = CombinedContext(job, CombinedContext(io, name))
        // The same three elements nested in another order compare equal and hash alike.
        assertEquals(ctx, swapped)
        assertEquals(ctx.hashCode(), swapped.hashCode())
        assertNotEquals(ctx, CombinedContext(job, name))
        // A different Job instance is enough to make the contexts unequal.
        assertNotEquals(ctx, CombinedContext(io, CombinedContext(Job(), name)))
    }
}
