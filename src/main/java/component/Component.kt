package component

/**
 * A part that a [provider.ComponentProvider] provides.
 */
interface Component
