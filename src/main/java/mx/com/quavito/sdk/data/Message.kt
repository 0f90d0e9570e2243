/*
 * Shares one print message string through a content provider. Callers go through get or set, which
 * store the given context in autoContext and return one lazily built MessageStore. Each read of
 * that store's messageString queries the provider's message path. Each write inserts a new row
 * under the same key.
 */
package mx.com.quavito.sdk.data

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import androidx.core.content.ContentResolverCompat

object Message {

    /**
     * Public, so callers can name the projected column; it holds the same text as KEY_PRINT, so
     * the column the setter writes is the one the getter reads.
     */
    const val COL_MESSAGE = "SMART_SDK_PRINT"
    private const val KEY_PRINT = "SMART_SDK_PRINT"

    private const val PATH_MESSAGE = "message"
    private val BASE_CONTENT_URI = Uri.parse("content://mx.com.quavito.smartpos.providers.SmartContentProvider")
    private val CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MESSAGE).build()

    lateinit var autoContext: Context

    /**
     * Built from autoContext on first access only; later get calls overwrite autoContext but keep
     * returning the store made with the first context.
     */
    private val instance: MessageStore by lazy {
        MessageStore(autoContext)
    }


    @JvmStatic
    fun get(context: Context) : MessageStore {
        // Must be assigned before instance is first read, because the lazy initializer reads the
        // lateinit autoContext.
        autoContext = context
        return instance
    }

    @JvmStatic
    fun set(context: Context, message: String) {
        get(context).messageString = message
    }


    class MessageStore(private val context: Context) {

        // Reading always queries the content provider; writing also stores the value there
        var messageString: String = ""
            get() {
                val cursor = ContentResolverCompat.query(context.contentResolver, CONTENT_URI, arrayOf(COL_MESSAGE), null, null, null, null)
                if (cursor != null) {
                    // Only the first row's first column is used; an empty result or a null cursor
                    // both give "".
                    return cursor.use { if (cursor.moveToFirst()) {
                        cursor.getString(0)
                    }
                    else
                    {
                        ""
                    } }
                }
                return ""
            }
            set(value) {
                // Updates the backing field, which the getter never returns, so the value read
                // back is whatever the provider holds.
                field = value
                val cv = ContentValues().apply {
                    put(KEY_PRINT, value)
                }
                context.contentResolver.insert(CONTENT_URI, cv)
            }
    }

}
