/*
 * Decodes one category picture at reduced size and stores it in the adapter's cache under its
 * position. It then posts a TypeImagePoster to the main thread, which shows the bitmap only if the
 * holder still displays that position.
 */
package fenvaro.music.tool.radio.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import fenvaro.music.tool.radio.util.RadioUtils;

class TypeImageLoader implements Runnable { //decodes a category image off the main thread and caches it
    final TypeListAdapter adapter;
    final int position;
    final TypeViewHolder holder;

    TypeImageLoader(TypeListAdapter adapter, int position, TypeViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void run() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(adapter.context.getResources(), adapter.imageResIds[position], options);
        options.inJustDecodeBounds = false;
        if(RadioUtils.isTablet(adapter.context)){
            // A sample size of 2 decodes each side at half size, so a 1200x800 source becomes
            // 600x400; the phone value shrinks the image further.
            options.inSampleSize = 2;
        }else{
            options.inSampleSize = 6;
        }
        final Bitmap bitmap = BitmapFactory.decodeResource(adapter.context.getResources(), adapter.imageResIds[position], options);
        adapter.bitmapCache.put(position, bitmap);
        adapter.mainHandler.post(new TypeImagePoster(this,bitmap));
    }

}
