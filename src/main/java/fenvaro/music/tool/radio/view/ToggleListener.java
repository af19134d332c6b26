package fenvaro.music.tool.radio.view;

/**
 * 切换监听器
 * 当状态发生切换时，会回调接口方法。
 *
 */
public interface ToggleListener {

    /**
     * 状态切换事件回调
     *
     * @param isChecked 是否选中
     */
    void onStateChanged(boolean isChecked);
}
