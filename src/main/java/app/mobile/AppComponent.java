/*
 * Hand-built object graph, created once by MobileApplication. The constructor makes AppConfig and
 * one OkHttp client that stamps the session header. It then makes the Retrofit ApiService and the
 * repositories that share it, and fills providers with one Callable per injectable type. provide
 * looks a type up there: shared objects come back as the same instance, presenters as a new one on
 * each call. ViewModels are built through viewModelFactory instead.
 */
package app.mobile;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.bestv.fmgomobile.R;
import com.player.ui.guide.GuidePresenter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import app.mobile.core.data.api.ApiService;
import app.mobile.core.data.repository.AdsRepository;
import app.mobile.core.data.repository.AnalyticsRepository;
import app.mobile.core.data.repository.AppConfig;
import app.mobile.core.data.repository.CategoryRepository;
import app.mobile.core.data.repository.ConfigRepository;
import app.mobile.core.data.repository.ContentRepository;
import app.mobile.core.data.repository.PlaybackRepository;
import app.mobile.ui.MainPresenter;
import app.mobile.ui.catchup.DayListPresenter;
import app.mobile.ui.dailymotion.DailymotionPresenter;
import app.mobile.ui.viewmodel.AppViewModel;
import app.mobile.ui.viewmodel.MainViewModel;
import app.settings.fragment.SettingsPresenter;
import app.video.player.VideoPlayerPresenter;
import app.viewmodel.SynopsisViewModel;
import lib.core.ui.common.ContentPresenter;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The object graph: one backend service, AppConfig and the repositories, and a new presenter for
 * each screen that asks. FragmentUtils.inject hands them out by field type.
 */
public class AppComponent {

    public final Context context;
    public final AppConfig appConfig;
    public final ApiService service;
    public final ContentRepository contentRepository;
    public final PlaybackRepository playbackRepository;
    public final ConfigRepository configRepository;
    public final AnalyticsRepository analyticsRepository;
    public final AdsRepository adsRepository;
    public final CategoryRepository categoryRepository;
    /**
     * Handles only the three listed classes. Asking this factory for any other ViewModel throws
     * IllegalArgumentException, so a new ViewModel needs a branch here.
     */
    public final ViewModelProvider.Factory viewModelFactory = new ViewModelProvider.Factory() {
        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> type) {
            if (type == AppViewModel.class) {
                return (T) new AppViewModel(adsRepository, analyticsRepository);
            } else if (type == MainViewModel.class) {
                return (T) new MainViewModel();
            } else if (type == SynopsisViewModel.class) {
                return (T) new SynopsisViewModel();
            }
            throw new IllegalArgumentException("unknown view model " + type);
        }
    };
    /**
     * Keyed by the exact class of the requested field. A subclass or interface that is not put
     * here gets null from provide.
     */
    public final Map<Class<?>, Callable<?>> providers = new HashMap<>();

    public AppComponent(Context context) {
        this.context = context;
        appConfig = new AppConfig(context);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // Read at request time, not when the client is built, so a session stored
                    // later by sign-in reaches every following call.
                    String sessionId = appConfig.session.sessionId;
                    // Before sign-in sessionId is null, and the request goes out unchanged,
                    // without X-Session.
                    return chain.proceed(sessionId == null ? chain.request()
                            : chain.request().newBuilder().header("X-Session", sessionId).build());
                })
                .build();
        // backend_base_url must end with a slash, because Retrofit rejects a base URL whose path
        // does not.
        service = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.backend_base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
        // All repositories share the one service, so the header interceptor applies to every
        // backend call.
        contentRepository = new ContentRepository(service);
        playbackRepository = new PlaybackRepository(service);
        configRepository = new ConfigRepository(service);
        analyticsRepository = new AnalyticsRepository(service);
        adsRepository = new AdsRepository(service);
        categoryRepository = new CategoryRepository(service);

        providers.put(AppConfig.class, () -> appConfig);
        providers.put(ConfigRepository.class, () -> configRepository);
        providers.put(ViewModelProvider.Factory.class, () -> viewModelFactory);
        // Presenter entries build a fresh instance on each provide call, so screens never share
        // presenter state.
        providers.put(SettingsPresenter.class, () -> new SettingsPresenter(contentRepository));
        providers.put(MainPresenter.class, () -> new MainPresenter(context, categoryRepository));
        providers.put(GuidePresenter.class, () -> new GuidePresenter(categoryRepository, service, appConfig));
        providers.put(DayListPresenter.class, () -> new DayListPresenter(contentRepository));
        // Keyed by the raw class, so a ContentPresenter field with any type argument matches this
        // entry.
        providers.put(ContentPresenter.class, () -> new ContentPresenter<>(contentRepository, appConfig));
        providers.put(DailymotionPresenter.class, () -> new DailymotionPresenter(contentRepository, appConfig));
        providers.put(VideoPlayerPresenter.class,
                () -> new VideoPlayerPresenter(playbackRepository, appConfig, configRepository, analyticsRepository));
    }

    /** What the graph holds for a field of this type, or null. */
    public Object provide(Class<?> type) {
        Callable<?> provider = providers.get(type);
        try {
            // An unknown type yields null rather than an error. A failing constructor is rethrown
            // unchecked, wrapped in IllegalStateException.
            return provider == null ? null : provider.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
