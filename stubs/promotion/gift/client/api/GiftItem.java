// Stand-in for the promotion SDK's gift entry (outside code that can't be had here): the type of the
// gift lists the app passes around. The stand-in never has a gift, so it holds nothing.
package promotion.gift.client.api;

public class GiftItem {
}
