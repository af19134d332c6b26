// Stand-in for the promotion SDK's gift callback (outside code that can't be had here).
package promotion.gift.client.api;

import java.util.ArrayList;

public interface GiftLoadListener {
    /** The gifts the SDK found; the stand-in always answers with an empty list. */
    void onGiftsLoaded(ArrayList<GiftItem> gifts);
}
