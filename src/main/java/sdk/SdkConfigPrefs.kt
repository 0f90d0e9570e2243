/*
 * Persists SDK settings in one private SharedPreferences file: base URLs picked per ConfigSdk
 * environment, credentials, tokens, reader details, store id and the signature flag. Each setter
 * writes one key and commits synchronously, and the matching getter reads it back. Getters that
 * assert non-null with a null default (getPassword, getReportsUrl, getUserName) throw until their
 * setter has stored a value, while those with an empty-string default return empty instead.
 */
package sdk

import android.content.Context
import android.content.SharedPreferences
import mx.com.quavito.sdk.listener.ConfigSdk

class SdkConfigPrefs(mContext: Context) : SdkSettings
{
    // Every instance opens the same file name, so all instances see the same values; MODE_PRIVATE
    // limits it to this app.
    val prefs: SharedPreferences = mContext.applicationContext.getSharedPreferences("mx.com.quavito.sdk.local_storage", Context.MODE_PRIVATE)

    override fun setNpmApiUrl(config: ConfigSdk) {
        // The when is used as an expression with no else, so a new ConfigSdk constant fails
        // compilation until each of the three URL setters maps it; SANDBOX and PRODUCTION share
        // one URL.
        val apiUrl: String = when (config) {
            ConfigSdk.QA -> "http://qa.gateway.example:6050/npm-api/v1/"
            ConfigSdk.DEV -> "http://203.0.113.10:6050/npm-api/v1/"
            ConfigSdk.LOCAL -> "http://172.21.73.72:8890/npm-api/v1/"
            ConfigSdk.SANDBOX, ConfigSdk.PRODUCTION -> "https://prod.gateway.example/npm-api/v1/"
        }

        // This apply is Kotlin's scope function on the editor, not Editor.apply(); the trailing
        // commit() writes to disk synchronously on the calling thread.
        prefs.edit().apply {
            putString(NPM_API_URL_KEY, apiUrl)
        }.commit()
    }

    override fun setReportsUrl(config: ConfigSdk) {
        val apiUrl: String = when (config) {
            ConfigSdk.QA -> "http://qa.gateway.example:8895/"
            ConfigSdk.DEV -> "http://203.0.113.10:8895/"
            ConfigSdk.LOCAL -> "http://172.21.73.72:8890/"
            ConfigSdk.SANDBOX, ConfigSdk.PRODUCTION -> "https://prod.gateway.example/isypayprd/"
        }

        prefs.edit().apply {
            putString(REPORTS_URL_KEY, apiUrl)
        }.commit()
    }

    override fun setApiUrl(config: ConfigSdk) {
        val apiUrl: String = when (config) {
            ConfigSdk.QA -> "http://qa.gateway.example:3334/mini-backend-service/v1/"
            ConfigSdk.DEV -> "http://203.0.113.10:8890/v1/"
            ConfigSdk.LOCAL -> "http://172.21.73.72:8890/v1/"
            ConfigSdk.SANDBOX, ConfigSdk.PRODUCTION -> "https://prod.gateway.example/gateway/mini-backend-service/v1/"
        }

        prefs.edit().apply {
            putString(API_URL_KEY, apiUrl)
        }.commit()
    }

    override fun getReaderName(): String
    {
        // A missing key yields the empty default, so the assertion cannot fail: setReaderName
        // never stores null.
        return prefs.getString(READER_NAME_KEY, "")!!
    }

    override fun setReaderName(value: String)
    {
        prefs.edit().apply {
            putString(READER_NAME_KEY, value)
        }.commit()
    }

    override fun getPassword(): String
    {
        // Throws NullPointerException if no password was saved or setPassword(null) ran, because
        // putString with null removes the key.
        return prefs.getString(PASSWORD_KEY, null)!!
    }

    override fun getReportsUrl(): String
    {
        return prefs.getString(REPORTS_URL_KEY, null)!!
    }

    override fun getReaderAddress(): String
    {
        return prefs.getString(READER_ADDRESS_KEY, "")!!
    }

    // Null means no token is stored, including after setAccessToken(null) removed it.
    override fun getAccessToken(): String?
    {
        return prefs.getString(ACCESS_TOKEN_KEY, null)
    }

    override fun getNpmAccessToken(): String?
    {
        return prefs.getString(NPM_ACCESS_TOKEN_KEY, null)
    }

    // Returns empty before setApiUrl runs, whereas getReportsUrl throws and getNpmApiUrl returns
    // null in the same situation.
    override fun getApiUrl(): String
    {
        return prefs.getString(API_URL_KEY, "")!!
    }

    override fun getUserName(): String
    {
        return prefs.getString(USER_NAME_KEY, null)!!
    }

    override fun getNpmApiUrl(): String?
    {
        return prefs.getString(NPM_API_URL_KEY, null)
    }

    override fun getPosId(): String
    {
        return prefs.getString(POS_ID_KEY, "")!!
    }

    // Passing null removes the key, so getNpmAccessToken then returns null.
    override fun setNpmAccessToken(npmAccessToken: String?)
    {
        prefs.edit().apply {
            putString(NPM_ACCESS_TOKEN_KEY, npmAccessToken)
        }.commit()
    }

    override fun setUserName(value: String)
    {
        prefs.edit().apply {
            putString(USER_NAME_KEY, value)
        }.commit()
    }

    override fun setAccessToken(value: String?)
    {
        prefs.edit().apply {
            putString(ACCESS_TOKEN_KEY, value)
        }.commit()
    }

    override fun setPassword(value: String?)
    {
        prefs.edit().apply {
            putString(PASSWORD_KEY, value)
        }.commit()
    }

    override fun setPosId(value: String)
    {
        prefs.edit().apply {
            putString(POS_ID_KEY, value)
        }.commit()
    }

    override fun setStoreId(storeId: Int)
    {
        prefs.edit().apply {
            putInt(STORE_ID_KEY, storeId)
        }.commit()
    }

    override fun setSignatureRequired(signatureRequired: Boolean)
    {
        prefs.edit().apply {
            putBoolean(SIGNATURE_REQUIRED_KEY, signatureRequired)
        }.commit()
    }

    override fun setReaderAddress(value: String)
    {
        prefs.edit().apply {
            putString(READER_ADDRESS_KEY, value)
        }.commit()
    }

    // Defaults to true when never set, so this reports a signature as required unless
    // setSignatureRequired(false) has run.
    override fun isSignatureRequired(): Boolean
    {
        return prefs.getBoolean(SIGNATURE_REQUIRED_KEY, true)
    }

    // Returns -1 when no store id has been saved.
    override fun getStoreId(): Int
    {
        return prefs.getInt(STORE_ID_KEY, -1)
    }


    // These strings are the on-disk keys, whatever the constant names suggest; changing one leaves
    // values saved under the old string unreadable.
    companion object
    {
        private const val POS_ID_KEY = "prefs.qposs.id"
        private const val NPM_ACCESS_TOKEN_KEY = "prefs.user.name"
        private const val READER_NAME_KEY = "prefs.user.password"
        private const val API_URL_KEY = "prefs.url.sdk"

        private const val REPORTS_URL_KEY = "prefs.url.sdk.old.engine"

        private const val NPM_API_URL_KEY = "prefs.url.npm.api.sdk"

        private const val READER_ADDRESS_KEY = "prefs.device.address"
        private const val ACCESS_TOKEN_KEY = "prefs.access.token"
        private const val USER_NAME_KEY = "prefs.device.name"

        private const val PASSWORD_KEY = "prefs.access.token.npm.api"
        private const val SIGNATURE_REQUIRED_KEY = "prefs.require.signature"
        private const val STORE_ID_KEY = "prefs.store.id"
    }
}
