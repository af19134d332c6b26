package fenvaro.music.tool.radio.adapter.listener;

/**
 * Single callback with no arguments, so the caller learns nothing about what was removed.
 */
public interface OnRemoveListener {
    void onRemove();
}
