package mx.com.quavito.sdk.models

/**
 * Navigation bar keys; keyNumber is the number sent to the payment app (0 is refused).
 */
enum class NavBarButtons(val keyNumber: Int) {
    BACK(1),
    HOME(2),
    RECENT_APPS(3)
}
