/*
 * Opens the "more" popup for a RecordFragment row. It builds a PopupMenu anchored at the tapped
 * view, inflates record_more_menu, and passes clicks to a RecordMenuItemListener that holds the
 * row position.
 */
package fenvaro.music.tool.radio.ui;

import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.View;

import java.lang.reflect.Field;

import fenvaro.music.tool.radio.adapter.listener.OnItemMoreClickListener;

import music.player.stream.radio.fm.R;

class RecordItemMoreListener implements OnItemMoreClickListener{
    final RecordFragment fragment;
    RecordItemMoreListener(RecordFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onItemMoreClick(View view, int position) {
        PopupMenu popupMenu=new PopupMenu(fragment.getActivity(),view);
        // Reach the popup helper by reflection to force icons in the menu
        try {
            // mPopup is a private field of the support PopupMenu. If it cannot be found or read,
            // the exception is printed and the menu still shows, just without forced icons.
            Field popupField = popupMenu.getClass().getDeclaredField("mPopup");
            popupField.setAccessible(true);
            MenuPopupHelper popupHelper = (MenuPopupHelper) popupField.get(popupMenu);
            popupHelper.setForceShowIcon(true);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        popupMenu.getMenuInflater().inflate(R.menu.record_more_menu,popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new RecordMenuItemListener(this,position));
        popupMenu.show();
    }
}
