// Stand-in for installing and running the payment terminal app: registers it with Robolectric and hands its result back.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

public final class PaymentApp {
    public static final String PACKAGE = "mx.com.quavito.smartpos";

    private PaymentApp() {}

    /** Declares the app's activity (action, smartpos://mx.com.quavito.smartpos) and provider, as its manifest would. */
    public static PaymentAppProvider install(Context context) {
        ComponentName activity = new ComponentName(PACKAGE, PaymentAppActivity.class.getName());
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        packageManager.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(PACKAGE + ".SMART_SDK");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("smartpos");
        filter.addDataAuthority(PACKAGE, null);
        packageManager.addIntentFilterForActivity(activity, filter);
        return Robolectric.setupContentProvider(PaymentAppProvider.class, PaymentAppProvider.AUTHORITY);
    }

    /** Runs the app on the host's last request for a result and hands the result to the host's onActivityResult. */
    public static void answer(Activity host) {
        ShadowActivity shadow = shadowOf(host);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        Activity app = Robolectric.buildActivity(PaymentAppActivity.class, new Intent(request.intent)).create().get();
        shadow.receiveResult(request.intent, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
    }
}
