package app.result

/**
 * A generic class that holds a value with its loading status.
 */
class LoadResult<out T : Any?>(@JvmField val status: Status, @JvmField val data: T?, @JvmField val error: Throwable) {

    companion object {
        /**
         * NO_ERROR is one shared instance; error takes part in equals, so two results match only
         * when they hold the same Throwable object.
         */
        @JvmField
        val NO_ERROR = Throwable("No error")
    }

    /**
     * Compares status, data and error. data is compared with its own equals, and error by identity
     * unless it overrides equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Comparing runtime classes keeps equals symmetric, since a subclass instance never equals
        // a plain LoadResult.
        if (javaClass != other?.javaClass) return false

        other as LoadResult<*>

        if (status != other.status) return false
        if (data != other.data) return false
        if (error != other.error) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        // A null data hashes to 0.
        result = 31 * result + (data?.hashCode() ?: 0)
        // hashCode uses the same three fields as equals, so equal results always produce equal
        // hashes.
        result = 31 * result + error.hashCode()
        return result
    }

    override fun toString(): String {
        // error is not part of the text, so results that differ only in error print alike.
        return "Resources{" + "status=" + status + ", data=" + data + ", udf1=null" + '}'
    }
}
