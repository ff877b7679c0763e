/*
 * Holds a status, optional data and an error, and compares instances by value.
 */
package app.viewmodel

class Resource(
    // Status
    @JvmField val status: ResourceStatus,
    // Data
    @JvmField val data: Any?,
    // Error
    @JvmField val error: Throwable) {

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val resource = o as Resource
        if (status != resource.status) return false
        // Data may be null, and two null data values count as equal.
        if (if (data != null) data != resource.data else resource.data != null) return false
        if (error != resource.error) return false
        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + if (data != null) data.hashCode() else 0
        result = 31 * result + error.hashCode()
        return result
    }

    companion object {
        /**
         * Shared placeholder so error is never null; Throwable compares by identity, so equal
         * resources must share this same instance.
         */
        @JvmField
        val NO_ERROR: Throwable = Throwable("No error")
    }
}
