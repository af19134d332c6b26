/*
 * Callback with one method, onLoad, which takes no arguments and returns nothing.
 */
package fenvaro.music.tool.radio.adapter.listener;

public interface LoadListener {
    void onLoad();
}
