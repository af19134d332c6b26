/*
 * Opens a RadioFragment for the tapped grid entry, passing that entry's image resource and title.
 * It is stacked over the current content fragment in one transaction that goes on the back stack,
 * so Back returns to the grid.
 */
package fenvaro.music.tool.radio.ui;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.transition.TransitionInflater;
import android.view.View;

import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;

import music.player.stream.radio.fm.R;

class MainItemClickListener implements ItemClickListener {

    final MainFragment mainFragment;

    MainItemClickListener(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        FragmentManager fragmentManager = ((AppCompatActivity) mainFragment.getActivity()).getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        RadioFragment radioFragment = RadioFragment.newInstance(mainFragment.adapter.getImageRes(position), mainFragment.adapter.getTitle(position));
        // From Lollipop on, the image moves through a shared-element transition both on entering
        // and on returning. Older versions get slide animations instead, given in the order enter,
        // exit, pop-enter, pop-exit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            radioFragment.setSharedElementEnterTransition(TransitionInflater.from(mainFragment.getActivity()).inflateTransition(R.transition.image_transform));
            radioFragment.setSharedElementReturnTransition(TransitionInflater.from(mainFragment.getActivity()).inflateTransition(R.transition.image_transform));
        } else {
            ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
        }
        // The tapped view is paired with the transition name radioimage, which the new fragment's
        // image view has to carry for the shared element to match.
        ft.addSharedElement(view, "radioimage");
        // Hiding rather than replacing keeps the grid fragment and its state alive underneath, and
        // popping the back stack reverses both the hide and the add.
        ft.hide(fragmentManager.findFragmentById(R.id.contentFragment));
        ft.add(R.id.contentFragment, radioFragment);
        ft.addToBackStack(null);
        ft.commit();
    }
}
