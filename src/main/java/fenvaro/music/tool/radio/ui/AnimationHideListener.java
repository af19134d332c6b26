/*
 * Hides the play fragment's footer layout once an animation it is attached to finishes, so the
 * footer stops taking space only after it has animated out. Start, cancel and repeat events do
 * nothing.
 */
package fenvaro.music.tool.radio.ui;

import android.animation.Animator;
import android.view.View;

class AnimationHideListener implements Animator.AnimatorListener {

    final PlayFragment playFragment;

    AnimationHideListener(PlayFragment playFragment) {
        this.playFragment = playFragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android calls onAnimationEnd after onAnimationCancel as well, so a cancelled animation
        // still leaves the footer GONE.
        playFragment.footLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
