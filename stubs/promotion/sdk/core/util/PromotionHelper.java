// Stand-in for the promotion SDK's helper (outside code that can't be had here): the stand-in never
// has a gift to advertise (loading always answers with none), so the drawer's promotion slot it is
// given is hidden. Nothing is fetched or drawn.
package promotion.sdk.core.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class PromotionHelper {
    private PromotionHelper() {
    }

    public static void updatePlayIcon(View slotLayout, ImageView icon, TextView appInfo) {
        slotLayout.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);
        appInfo.setVisibility(View.GONE);
    }
}
