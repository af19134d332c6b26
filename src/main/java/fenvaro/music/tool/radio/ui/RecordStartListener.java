/*
 * Starts the MediaRecorder once the record panel's animation ends: prepare, then start, then
 * recordDuration is reset to 0 and timerTask is posted so the timer ticks each second. If prepare
 * or start throws IOException, the recorder is released and cleared and a toast is shown. The
 * record panel is then swapped back for the footer, and recording is set to false.
 */
package fenvaro.music.tool.radio.ui;

import android.animation.Animator;
import android.view.View;

import fenvaro.music.tool.radio.util.ToastHelper;

import java.io.IOException;

class RecordStartListener implements Animator.AnimatorListener {

    final PlayFragment playFragment;

    RecordStartListener(PlayFragment playFragment) {
        this.playFragment = playFragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        try {
            // MediaRecorder requires prepare before start. Only IOException is caught here, so an
            // IllegalStateException from either call is not handled by this block.
            playFragment.recorder.prepare();
            playFragment.recorder.start();
            playFragment.recordDuration = 0;
            playFragment.handler.post(playFragment.timerTask);
        } catch (IOException e) {
            playFragment.recorder.release();
            // Clearing the field after release keeps the released recorder from being used again
            // through playFragment.
            playFragment.recorder = null;
            ToastHelper.showShortToast("Error when recording, please try again.");
            playFragment.recordLayout.setAlpha(0);
            playFragment.recordLayout.setVisibility(View.GONE);
            playFragment.footLayout.setAlpha(1.0f);
            playFragment.footLayout.setVisibility(View.VISIBLE);
            playFragment.recording = false;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
