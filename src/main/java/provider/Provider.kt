package provider

/**
 * Something that hands out an object on request; ComponentProvider says which.
 */
interface Provider
