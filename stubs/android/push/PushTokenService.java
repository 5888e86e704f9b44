// Stand-in for the push-messaging service (not available here): it hands out this installation's
// push token, made once and kept in the app's preferences, as the real service would.
package push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class PushTokenService {

    private PushTokenService() {
    }

    public static synchronized String getToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        return token;
    }
}
