/*
 * On update_meta_action, copies the current item's onAir text into the matching row of
 * RadioFragment's list and refreshes the adapter. Rows are matched by reference and the loop stops
 * at the first match. Without an adapter nothing is done.
 */
package fenvaro.music.tool.radio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fenvaro.music.tool.radio.service.MusicService;

class RadioMetaReceiver extends BroadcastReceiver{
    final RadioFragment fragment;
    RadioMetaReceiver(RadioFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("update_meta_action")){
            if(fragment.adapter ==null)  return;
            for (int i = 0; i < fragment.items.items.size(); i++) {
                if(fragment.items.items.get(i)== MusicService.currentItem){
                    fragment.items.items.get(i).onAir=MusicService.currentItem.onAir;
                    break;
                }
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
