/* Stand-in for the SDK's logger: not the SDK. It formats the message and logs it. */
package zc;

import android.util.Log;

public class a_2 {
    public static void a(String format, Object... args) {
        Log.i("PremiumHelper", String.format(format, args));
    }
}
