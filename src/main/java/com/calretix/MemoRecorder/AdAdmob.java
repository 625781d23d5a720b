package com.calretix.MemoRecorder;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Consent first, then banners. privacy_menu_visible tells the main menu whether the privacy
 * options form applies. Every AdView argument may be null.
 */
public class AdAdmob {
    public static boolean privacy_menu_visible = false;
    static ConsentInformation consentInformation;

    /**
     * Once the consent form, if any, is closed and ads may be requested, the activity loads its
     * banner through afterLoadBanner.
     */
    public static void AdPrivacy(MainActivity act) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation = UserMessagingPlatform.getConsentInformation(act);
        consentInformation.requestConsentInfoUpdate(act, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(act, formError -> {
                    privacy_menu_visible = consentInformation.getPrivacyOptionsRequirementStatus()
                            == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
                    if (consentInformation.canRequestAds()) act.afterLoadBanner();
                }),
                formError -> { });
    }

    public static void initAdmob(Activity act) {
        MobileAds.initialize(act);
    }

    /**
     * The banner is laid over the bottom of the activity's screen.
     */
    public static AdView loadBanner(Activity act, String banner_id) {
        AdView adView = new AdView(act);
        adView.setAdUnitId(banner_id);
        adView.setAdSize(AdSize.BANNER);
        act.addContentView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    public static void presentForm(Activity act) {
        UserMessagingPlatform.showPrivacyOptionsForm(act, formError -> { });
    }

    public static void adPause(AdView adView) {
        if (adView != null) adView.pause();
    }

    public static void adResume(AdView adView) {
        if (adView != null) adView.resume();
    }

    public static void adDestroy(AdView adView) {
        if (adView != null) adView.destroy();
    }
}
