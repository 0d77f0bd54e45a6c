/*
 * Holds an optional close callback that receives the value being closed.
 */
package koin.scope

data class Callbacks<T>(val onClose: ((T) -> Unit)? = null)
