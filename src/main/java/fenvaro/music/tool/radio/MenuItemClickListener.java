package fenvaro.music.tool.radio;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

/**
 * Menu item handler tied to the RecordMoreMenuListener that created it; every item id reaches the
 * default branch, so the result is always true.
 */
class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final RecordMoreMenuListener menuOwner;

    MenuItemClickListener(RecordMoreMenuListener menuOwner) {
        this.menuOwner = menuOwner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;
        }
        return true;
    }
}
