/*
 * Welcome screen that greets the logged-in user, shows the previous login date and displays an
 * image-ad banner before moving on to MainActivity. onStart requests the ads with a link from
 * SettingsStore and hands the result or the error to the activity-scoped AppViewModel. The
 * subscription made in onCreate on viewModel.imageAds then calls showImageAds, or hides the banner
 * on error. onResume and onStop push true and false into viewModel.visibility, which showImageAds
 * relays to the ad view. The close button, the back key and poster clicks all go through
 * ImageAdsView first, with goToMain as the fallback.
 */
package com.alterix.fmx;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.bestv.fmgomobile.R;

import androidx.lifecycle.ViewModelProvider;

import app.support.core.common.internal.util.FragmentUtils;
import app.BaseActivity;
import app.mobile.ui.viewmodel.AppViewModel;
import app.mobile.ui.common.store.SettingsStore;
import app.mobile.ui.common.util.ErrorLogger;
import app.mobile.log.Logger;
import app.mobile.core.data.repository.AdsRepository;
import app.mobile.core.data.repository.AppConfig;
import app.mobile.core.data.model.ImageAds;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WelcomeAdsActivity extends BaseActivity {

    public static final String TAG = WelcomeAdsActivity.class.getSimpleName();

    /**
     * viewModelFactory and appConfig are not assigned anywhere in this class, so they must be set
     * before onCreate reads them. injectActivity is the only call that runs first.
     */
    public ViewModelProvider.Factory viewModelFactory;
    public AppConfig appConfig;
    public AppViewModel viewModel;
    /**
     * Holds the ads and visibility subscriptions and is disposed in onDestroy. The ads network
     * request itself is kept in viewModel.disposables instead.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public ImageView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FragmentUtils.injectActivity(this);
        super.onCreate(savedInstanceState);
        // When the app state check fails, the method returns before the layout, the view model and
        // its subscription are set up.
        if (!isAppStateValid()) return;
        setContentView(R.layout.activity_welcome_ads);

        closeButton = findViewById(R.id.img_close_button);

        // ID
        String id = appConfig.getUserInfo().id;
        if (!TextUtils.isEmpty(id)) {
            // The span covers the id plus "!" at the end. For id "abc" the text is "Hi abc!",
            // length 7, so characters 3 to 7 become blue and bold.
            id = id + "!";
            SpannableString spannableString = new SpannableString("Hi" + " " + id);
            int start = spannableString.length();
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fmx_blue)), start - id.length(), start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start - id.length(), start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) findViewById(R.id.textview_id)).setText(spannableString);
        }


        // Last Login Date
        long lastLoginDate = appConfig.loginStore.getLastLoginTime();
        long currentLoginDate = System.currentTimeMillis();

        // Last Login Date Updated. Init Login Date
        if (lastLoginDate == -1L) {
            // -1 means no login time was stored yet, so a first visit shows the current date.
            lastLoginDate = currentLoginDate;
        }
        // The new time is saved before formatting, so the label shows the previous login, and the
        // next launch will show this one.
        appConfig.loginStore.setLastLoginTime(currentLoginDate);

        // Format (ex. 07-16-2018)
        SimpleDateFormat date = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
        String str = date.format(new Date(lastLoginDate));

        SpannableString spannableString = new SpannableString("last login" + " " + str);
        int start = spannableString.length();
        // As with the greeting, only the trailing date part of the text is coloured and bolded.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fmx_blue)), start - str.length(), start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start - str.length(), start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.textview_last_login)).setText(spannableString);

        // Initialize AppViewModel
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(AppViewModel.class);
        // Ads reach this screen only through this stream. The load in onStart feeds the view
        // model, and each emitted ImageAds calls showImageAds. On error the banner is removed and
        // the close button is enabled, so the user can still leave.
        disposables.add(
                viewModel.imageAds.observe()
                        .doOnError(new ErrorLogger())
                        .subscribe(this::showImageAds,
                                throwable -> {
                                    findViewById(R.id.imageview_welcome_ads).setVisibility(View.GONE);
                                    closeButton.setVisibility(View.VISIBLE);
                                    closeButton.setOnClickListener(v -> goToMain());
                                }, Functions.EMPTY_ACTION,
                                Functions.emptyConsumer())
        );
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        ImageAdsView imageView = findViewById(R.id.imageview_welcome_ads);
        // The ad view gets the first chance to consume back. Only when it declines does the screen
        // leave for MainActivity.
        if (!imageView.handleBackPressed()) {
            goToMain();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The visibility toggle between resume and stop is what showImageAds turns into onShown
        // and onHidden calls on the ad view.
        viewModel.visibility.onNext(Boolean.TRUE);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppViewModel viewModel = this.viewModel;
        // The ads URL is looked up by a fixed settings key. The request runs on every start, and
        // its disposable is owned by the view model rather than this activity.
        String link = SettingsStore.INSTANCE.getLink("welcomeadsfmx");
        AdsRepository adsRepository = viewModel.adsRepository;
        Disposable disposable = adsRepository.prepare(adsRepository.api.requestImageAds(link))
                .subscribe(imageAds -> viewModel.onImageAdsLoaded(imageAds),
                        throwable -> viewModel.onImageAdsError(throwable));
        viewModel.disposables.add(disposable);
    }

    @Override
    public void onStop() {
        viewModel.visibility.onNext(Boolean.FALSE);
        super.onStop();
    }

    public void showImageAds(ImageAds imageAds) {
        final String mctsId = appConfig.getUserInfo().id;
        ImageAdsView imageAdsView = findViewById(R.id.imageview_welcome_ads);
        // The ad view's own close button is hidden, and the activity's closeButton, shown at the
        // end of this method, takes its place.
        imageAdsView.setCloseButtonVisibility(false);
        imageAdsView.setOnPosterClickListener((view, poster) -> onPosterClick(mctsId, view, poster));
        imageAdsView.setPosterImageRequestListener(poster -> onPosterImageRequested(mctsId, poster));
        imageAdsView.setImageAds(imageAds);
        // Each ImageAds emission adds another visibility subscription, held until onDestroy.
        // ON_ERROR_MISSING means an error on this stream is not handled here.
        disposables.add(
            viewModel.getVisibility().subscribe(isVisible -> {
                        if (isVisible) { ((ImageAdsView)findViewById(R.id.imageview_welcome_ads)).onShown(false); }
                        else           { ((ImageAdsView)findViewById(R.id.imageview_welcome_ads)).onHidden(); }
                    },
                Functions.ON_ERROR_MISSING,
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer())
        );
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(v -> { if (!imageAdsView.handleBackPressed()) { goToMain(); } });
    }

    public void onPosterClick(String mctsId, View view, ImageAds.Poster poster) {
        String url = poster.url;
        // A poster with no URL is ignored, and no click log is sent for it.
        if (TextUtils.isEmpty(url)) { return; }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // If no activity can take the URL, the exception is logged and the click log is skipped,
        // so only links that actually opened are counted.
        try {
            startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, e, "");
            return;
        }

        // Add Click Logs
        viewModel.sendAdsClickLog(
                mctsId == null ? "" : mctsId,
                poster.id,
                url);
    }

    /**
     * Called by ImageAdsView when a poster image is requested. A null id is sent as an empty
     * string, as in the click log.
     */
    public void onPosterImageRequested(String mctsId, ImageAds.Poster poster) {
        // Add Load Logs
        viewModel.sendAdsLoadLog(
                mctsId == null ? "" : mctsId,
                poster.id);
    }

    /**
     * CLEAR_TOP reuses an existing MainActivity in the task by dropping anything above it, and
     * finish removes this screen as well.
     */
    public final void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, R.anim.fade_out);
        finish();
    }
}
