package mx.com.quavito.sdk.api.models.transactions

/**
 * A payment provider in a store's config; no field of it is read.
 */
class Provider
