/*
 * Stores settings as a left-leaning chain: each node keeps one element, and the rest of the chain
 * sits in left, so three entries form CombinedContext(c, CombinedContext(b, a)). Lookup and
 * removal start at the outer element and walk leftward, while fold reaches the innermost element
 * first. Equality ignores order: it compares sizes, then looks up each element of one chain in the
 * other.
 */
package app.coroutine.context

import app.callbacks.Combiner
import app.util2.AppHelper
import java.io.Serializable

class CombinedContext(@JvmField val element: SettingKey, @JvmField val left: SettingValue) : SettingValue, Serializable {

    override fun <E : SettingKey?> get(key: SettingOwner<E>): E {
        var cur = this
        while (true) {
            // The match nearest the head wins, so an element with the same key further left is
            // never returned.
            cur.element[key]?.let { return it }
            val next: SettingValue = cur.left
            // 尾递归优化
            if (next !is CombinedContext) return next[key]
            cur = next
        }
    }

    /**
     * 先折叠左侧，再处理element
     */
    override fun <R> fold(initial: R, operation: Combiner): R =
        operation.combine(left.fold(initial, operation), element) as R

    override fun minusKey(key: SettingOwner<*>): SettingValue {
        // Only the outermost match is removed, and left is returned without walking further.
        element[key]?.let { return left }
        val newLeft: SettingValue = left.minusKey(key)
        return when {
            // 左侧没有需要移除的Key
            newLeft === left -> this
            // 左侧移除后为空，只剩element
            newLeft === EmptyCoroutineContext -> element
            // 左侧已移除Key，重新组合
            else -> CombinedContext(element, newLeft)
        }
    }

    override fun plus(context: SettingValue): SettingValue = AppHelper.mergeCoroutineContext(this, context)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext || other.size() != size()) return false
        var me = this
        while (true) {
            if (other[me.element.key] != me.element)
                return false
            // At the end of the chain, left is a single element, which is checked by its own key.
            val nextLeft = me.left as? CombinedContext ?: return other[(me.left as SettingKey).key] == me.left
            me = nextLeft
        }
    }

    override fun hashCode(): Int = left.hashCode() + element.hashCode()


    override fun toString(): String =
        "[${fold("", FoldOperation.FOLD_NAMES)}]"

    private fun size(): Int {
        var cur = this
        // A chain with one node already holds two elements, and each CombinedContext found in left
        // adds one more.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }
}
