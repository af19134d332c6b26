/*
 * Shows 24 category tiles, each pairing a bundled image with a title from the categoryTitle string
 * array. TypeImageLoader decodes the bitmaps on a shared executor and keeps them in a synchronized
 * map keyed by position, then sets them on the main thread through mainHandler. Tile taps go
 * through TypeClickListener to a listener held in a static field, so every instance of this
 * adapter shares it.
 */
package fenvaro.music.tool.radio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;
import fenvaro.music.tool.radio.util.ExecutorHolder;
import music.player.stream.radio.fm.R;

public class TypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    int[] imageResIds=null;
    private String[] titles = null;
    /**
     * Synchronized because TypeImageLoader writes to it from executor threads while binding reads
     * it on the main thread.
     */
    Map<Integer, Bitmap> bitmapCache=Collections.synchronizedMap(new HashMap<Integer, Bitmap>());
    Context context;
    Handler mainHandler=null;
    public TypeListAdapter(Context context) {
        imageResIds=new int[]{R.mipmap.home_img_01,R.mipmap.home_img_02,R.mipmap.home_img_03,R.mipmap.home_img_04,R.mipmap.home_img_05,R.mipmap.home_img_06,R.mipmap.home_img_07,R.mipmap.home_img_08,R.mipmap.home_img_09,R.mipmap.home_img_10,
                R.mipmap.home_img_11,R.mipmap.home_img_12,R.mipmap.home_img_13,R.mipmap.home_img_14,R.mipmap.home_img_15,R.mipmap.home_img_16,R.mipmap.home_img_17,R.mipmap.home_img_18,R.mipmap.home_img_19,R.mipmap.home_img_20,
                R.mipmap.home_img_21,R.mipmap.home_img_22,R.mipmap.home_img_23,R.mipmap.home_img_24,};
        titles = context.getResources().getStringArray(R.array.categoryTitle);
        this.context=context;
        // Built on the context's main looper, so the runnables that loaders post to it update
        // views on the UI thread.
        this.mainHandler=new Handler(context.getMainLooper());
    }

    @Override
    public int getItemCount() {
        // The count comes from the image array, so titles needs at least 24 entries or
        // onBindViewHolder throws.
        return imageResIds.length;
    }

    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.type_item,parent,false);
        return new TypeViewHolder(v);
    }

    static ItemClickListener itemClickListener;
    public void setItemClickListener(ItemClickListener itemClickListener) {
        // Assigns the static field, so the last call on any instance applies to all of them.
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TypeViewHolder itemHolder=(TypeViewHolder) holder;
        // On a cache miss the image is cleared and TypeImageLoader is scheduled, so the image
        // appears later, while the title below is set right away.
        Bitmap bitmap = bitmapCache.get(position);
        if(bitmap == null){
           itemHolder.getImage().setImageBitmap(null);
           ExecutorHolder.getExecutor().execute(new TypeImageLoader(this,position,itemHolder));
        }else{
            itemHolder.getImage().setImageBitmap(bitmap);
        }
        itemHolder.getTitle().setText(titles[position]);
        // A distinct transition name per position, such as image5, lets shared-element transitions
        // match this tile's image.
        ViewCompat.setTransitionName(itemHolder.getImage(), "image" + position);
    }

    public int getImageRes(int position){
        return imageResIds[position];
    }

    public String getTitle(int position) {
        // Returns an empty string for a position past the end, unlike onBindViewHolder, which
        // indexes titles directly; a negative position still throws.
        return titles == null ? "" : titles.length <= position ? "" : titles[position];
    }
}
