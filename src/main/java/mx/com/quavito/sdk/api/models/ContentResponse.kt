/*
 * Wraps a single payload of any type under a content property.
 */
package mx.com.quavito.sdk.api.models

data class ContentResponse<T>(val content: T)
