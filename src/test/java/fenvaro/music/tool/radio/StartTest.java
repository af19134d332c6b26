/*
 * Boots the app from its launcher intent under Robolectric and checks the home screen: the
 * category grid shows decoded images, a tile rebound before its decode finished shows the bitmap
 * of its final position, 24 categories are listed, the play bar stays hidden and MusicService is
 * started.
 */
package fenvaro.music.tool.radio;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fenvaro.music.tool.radio.service.MusicService;
import fenvaro.music.tool.radio.ui.MainFragment;
import fenvaro.music.tool.radio.util.ExecutorHolder;
import music.player.stream.radio.fm.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** The launcher intent opens the home grid of 24 tiles and starts MusicService; a tile rebound
     *  before its image decoded shows the image of its new position. */
    @Test
    public void launcherIntentShowsHomeGrid() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity activity = TestHost.launch().get();
        // waitFor idles the main looper again and again, so the fragment transaction and any work
        // posted back from background threads can run before each check.
        TestHost.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.contentFragment) instanceof MainFragment);
        RecyclerView grid = activity.findViewById(R.id.list);
        ImageView firstImage = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image);
        TestHost.waitFor(() -> firstImage.getDrawable() != null);
        RecyclerView.Adapter adapter = grid.getAdapter();
        // A fresh holder is bound to 23 and at once rebound to 0, which leaves the decode for 23
        // still pending; the assertion below fails if that late result lands on the tile.
        RecyclerView.ViewHolder tile = adapter.createViewHolder(grid, 0);
        adapter.bindViewHolder(tile, 23);
        adapter.bindViewHolder(tile, 0);
        ExecutorService decoders = ExecutorHolder.getExecutor();
        // The executor reference is taken before shutdown, and awaiting its termination lets every
        // queued decode finish and post its result.
        ExecutorHolder.shutdownExecutor();
        assertTrue(decoders.awaitTermination(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // Requires the very same Bitmap object, not an equal one.
        assertSame(((BitmapDrawable) firstImage.getDrawable()).getBitmap(),
                ((BitmapDrawable) ((ImageView) tile.itemView.findViewById(R.id.image)).getDrawable()).getBitmap());
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        assertEquals(24, grid.getAdapter().getItemCount());
        // Nothing has been played here, so the bar must be GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.playControlLayout).getVisibility());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(MusicService.class.getName(), service.getComponent().getClassName());
        String[] titles = context.getResources().getStringArray(R.array.categoryTitle);
        assertEquals(24, titles.length);
        assertTrue(grid.getChildCount() > 0);
    }
}
