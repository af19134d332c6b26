/*
 * Opens a popup menu of record actions next to a row's more button. It forces the menu to show
 * icons, then sends item choices to a MenuItemClickListener that is given this listener.
 */
package fenvaro.music.tool.radio;

import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.View;

import fenvaro.music.tool.radio.adapter.listener.OnItemMoreClickListener;

import java.lang.reflect.Field;

import music.player.stream.radio.fm.R;

class RecordMoreMenuListener implements OnItemMoreClickListener {
    final RecordListActivity activity;

    RecordMoreMenuListener(RecordListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemMoreClick(View view, int position) {
        PopupMenu popup = new PopupMenu(activity, view);
        try {
            // Reads the support PopupMenu's private "mPopup" field through reflection so that
            // icons can be forced on. If the field is missing or not accessible, the trace is
            // printed and the menu still shows, only without icons.
            Field field = popup.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            MenuPopupHelper menuPopupHelper = (MenuPopupHelper) field.get(popup);
            menuPopupHelper.setForceShowIcon(true);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // The menu is inflated after the icon setting and before show().
        popup.getMenuInflater().inflate(R.menu.record_more_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new MenuItemClickListener(this));
        popup.show();
    }
}
