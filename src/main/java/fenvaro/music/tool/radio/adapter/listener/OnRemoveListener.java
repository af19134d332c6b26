package fenvaro.music.tool.radio.adapter.listener;

/**
 * Single callback with no arguments: the theme colour changed, and the implementer recolours what
 * it shows from the saved colour.
 */
public interface OnRemoveListener {
    void onThemeChanged();
}
