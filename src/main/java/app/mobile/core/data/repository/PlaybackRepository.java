/*
 * Holds only the shared service, through which playback code reaches getContent.
 */
package app.mobile.core.data.repository;

import javax.inject.Inject;

import app.mobile.core.data.api.ApiService;

/**
 * Stream information for playback (service.getContent).
 */
public class PlaybackRepository extends Repository {

    @Inject
    public PlaybackRepository(ApiService service) {
        super(service);
    }
}
