package fenvaro.music.tool.radio.adapter;

import android.graphics.Bitmap;

class TypeImagePoster implements Runnable { //shows the decoded image on the main thread
    final TypeImageLoader loader;
    TypeImagePoster(TypeImageLoader loader,Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }
    final Bitmap bitmap;
    @Override
    public void run() {
        // A failed decode gives null, and the image view is then left as it is; so is a tile
        // rebound to another position meanwhile.
        if(null!=bitmap && loader.holder.getLayoutPosition()==loader.position){
            loader.holder.getImage().setImageBitmap(bitmap);
        }
    }
}
