/*
 * Base for the app's screens. setupBars finds the optional status bar and toolbar views in a
 * fragment's layout and tints them with the color stored in AlarmPrefs. It installs the toolbar as
 * the activity's support action bar and stores the results in public fields that subclasses use
 * from onActivityCreated onward. A field stays null when its view is absent from the layout.
 */
package fenvaro.music.tool.radio.ui;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import fenvaro.music.tool.radio.util.AlarmPrefs;
import music.player.stream.radio.fm.R;

public class BaseFragment extends Fragment {
    public View statusBar;
    public Toolbar toolbar;
    public ActionBar actionBar;

    /**
     * The host activity must be an AppCompatActivity. The toolbar is installed before
     * getSupportActionBar is read, so actionBar is the one built from this toolbar.
     */
    public void setupBars(View view, boolean needActionBar) {
        statusBar = view.findViewById(R.id.statusBar);

        if ( statusBar != null) {
            statusBar.setBackgroundColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());

            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT)
                statusBar.setVisibility(View.GONE);
        }

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setBackgroundColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());
            toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }

        if (needActionBar) {
            actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            actionBar.setHomeButtonEnabled(true);
        }
    }
}
