/*
 * Marks whether a Resource has loaded, has failed or is still loading.
 */
package data

enum class Status {
  SUCCESS,
  ERROR,
  LOADING
}
