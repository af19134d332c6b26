package fenvaro.music.tool.radio;

import android.support.v7.widget.di;
import android.view.MenuItem;

/**
 * Menu item handler tied to the MenuButtonListener that created it; every item id reaches the
 * default branch, so the result is always true.
 */
class MenuItemClickListener implements di {
    final MenuButtonListener menuOwner;

    MenuItemClickListener(MenuButtonListener menuOwner) {
        this.menuOwner = menuOwner;
    }

    @Override
    public boolean a(MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;
        }
        return true;
    }
}
