package mx.com.quavito.sdk.oauth

import mx.com.quavito.sdk.SdkHarness
import mx.com.quavito.sdk.listener.ConfigSdk
import mx.com.quavito.sdk.utils.MiniPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.SdkConfigPrefs

/** Logging in to the gateway with the configured user. */
@RunWith(RobolectricTestRunner::class)
class SdkLoginTest : SdkHarness() {

    @Test
    fun loginAcceptedKeepsTheTokenAndTheStore() {
        NpOAuth(context).getAccessToken { msg, ok -> events.add("login|$msg|$ok") }
        assertEquals(listOf("Autorizado", "true"), next("login"))
        assertNotNull(SdkConfigPrefs(context).accessToken)
        assertEquals(STORE, SdkConfigPrefs(context).storeId)
    }

    @Test
    fun loginRefusedDropsTheToken() {
        // Stores a password that the gateway's only user does not have, so the same call is
        // refused and no token is kept.
        MiniPreferences(context).setInitializeSDK(USER, "otra", ConfigSdk.QA)
        NpOAuth(context).getAccessToken { msg, ok -> events.add("login|$msg|$ok") }
        assertEquals(listOf("Usuario o contraseña incorrectos", "false"), next("login"))
        assertNull(SdkConfigPrefs(context).accessToken)
    }
}
