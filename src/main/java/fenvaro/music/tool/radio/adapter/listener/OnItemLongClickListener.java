/*
 * Interface with no methods, so implementing it adds no callbacks.
 */
package fenvaro.music.tool.radio.adapter.listener;

public interface OnItemLongClickListener {
}
