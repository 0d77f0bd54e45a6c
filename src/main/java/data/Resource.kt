package data

/**
 * A value with the status of its loading; exception tells why an ERROR failed.
 */
data class Resource<out T>(val status: Status, val data: T?, val exception: Exception?) {
  companion object {
    fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

    fun <T> error(data: T?, exception: Exception?): Resource<T> = Resource(Status.ERROR, data, exception)

    fun <T> loading(data: T? = null): Resource<T> = Resource(Status.LOADING, data, null)

    /**
     * The state that the main screen's binding shows: true when loading failed.
     */
    fun stateOf(resource: Resource<*>): Boolean = resource.status == Status.ERROR
  }
}
