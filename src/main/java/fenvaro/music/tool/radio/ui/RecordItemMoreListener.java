package fenvaro.music.tool.radio.ui;

import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.View;

import java.lang.reflect.Field;

import fenvaro.music.tool.radio.adapter.AdapterListeners.OnItemMoreClickListener;

import music.player.stream.radio.fm.R;

/**
 * Shows the more-options popup for the recording at the clicked position.
 */
class RecordItemMoreListener implements OnItemMoreClickListener{
    final RecordFragment fragment;
    RecordItemMoreListener(RecordFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onItemMoreClick(View view, int position) {
        PopupMenu popupMenu=new PopupMenu(fragment.g(),view);
        // Reach the popup helper by reflection to force icons in the menu
        try {
            Field mField = popupMenu.getClass().getDeclaredField("mPopup");
            mField.setAccessible(true);
            MenuPopupHelper mPopup = (MenuPopupHelper) mField.get(popupMenu);
            mPopup.b(true);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        popupMenu.b().inflate(R.menu.record_more_menu,popupMenu.a());
        // The listener keeps the position, so the chosen action applies to this recording.
        popupMenu.a(new RecordMenuItemListener(this,position));
        popupMenu.c();
    }
}
