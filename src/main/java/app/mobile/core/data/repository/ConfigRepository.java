/*
 * Sign-in and the link table, both as Singles scheduled by the base class.
 */
package app.mobile.core.data.repository;

import java.util.Map;

import javax.inject.Inject;

import app.mobile.core.data.api.ApiService;
import app.mobile.core.data.api.SignInResponse;

import io.reactivex.Single;

/**
 * Sign-in and the backend's link table.
 */
public class ConfigRepository extends Repository {

    @Inject
    public ConfigRepository(ApiService service) {
        super(service);
    }

    public Single<SignInResponse> signIn(String deviceId) {
        // The answer is not stored here. AppConfig.onSignedIn is what keeps it.
        return request(service.signIn(deviceId));
    }

    public Single<Map<String, String>> loadLinks() {
        return request(service.getLinks());
    }
}
