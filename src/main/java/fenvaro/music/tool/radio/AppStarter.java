package fenvaro.music.tool.radio;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.d_2;

import music.player.stream.radio.fm.R;

/**
 * Adds banner views to fixed containers of the given activity.
 */
public class AppStarter {


    /**
     *
     * banner 横幅广告
     */
    public static void showCountryAd(final Activity activity) {
        com.google.android.gms.ads.h mAdView = new com.google.android.gms.ads.h(activity);
        mAdView.setAdUnitId("YOUR_COUNTRY_AD_UNIT_ID");
        mAdView.setAdSize(com.google.android.gms.ads.g.g);

        d_2 adRequest = new com.google.android.gms.ads.f().a();


        // The activity's layout must contain adLayout, or the cast view is null and addView
        // throws.
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.adLayout);
        layout.addView(mAdView);
        // The listener is attached before the request is passed in and receives the container.
        mAdView.setAdListener(new BannerAdLoadedListener(layout));
        mAdView.a(adRequest);

    }



    /**
     * banner 横幅广告
     */
    public static void showRadioAd(final Activity activity) {


        com.google.android.gms.ads.h mAdView = new com.google.android.gms.ads.h(activity);
        mAdView.setAdUnitId("YOUR_RADIO_AD_UNIT_ID");
        mAdView.setAdSize(com.google.android.gms.ads.g.g);

        d_2 adRequest = new com.google.android.gms.ads.f().a();


        // This uses the adRadioLayout container, which must exist in the activity's layout.
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.adRadioLayout);
        layout.addView(mAdView);
        mAdView.setAdListener(new AdContainerShowListener(layout));
        mAdView.a(adRequest);


    }

}
