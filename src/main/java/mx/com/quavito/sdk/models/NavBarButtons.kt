package mx.com.quavito.sdk.models

/**
 * Navigation bar keys; idReport is the key number sent to the payment app (0 is refused).
 */
enum class NavBarButtons(val idReport: Int) {
    BACK(1),
    HOME(2),
    RECENT_APPS(3)
}
