package fenvaro.music.tool.radio;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;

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
        com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(activity);
        mAdView.setAdUnitId("YOUR_COUNTRY_AD_UNIT_ID");
        mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);

        AdRequest adRequest = new AdRequest.Builder().build();


        // The activity's layout must contain adLayout, or the cast view is null and addView
        // throws.
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.adLayout);
        layout.addView(mAdView);
        // The listener is attached before the request is passed in and receives the container.
        mAdView.setAdListener(new BannerAdLoadedListener(layout));
        mAdView.loadAd(adRequest);

    }



    /**
     * banner 横幅广告, in the adRadioLayout of the given list's own view
     */
    public static void showRadioAd(final Activity activity, View view) {


        com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(activity);
        mAdView.setAdUnitId("YOUR_RADIO_AD_UNIT_ID");
        mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);

        AdRequest adRequest = new AdRequest.Builder().build();


        // Hidden lists stay in the activity, so the container is looked up in the list's own view.
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.adRadioLayout);
        layout.addView(mAdView);
        mAdView.setAdListener(new AdContainerShowListener(layout));
        mAdView.loadAd(adRequest);


    }

}
