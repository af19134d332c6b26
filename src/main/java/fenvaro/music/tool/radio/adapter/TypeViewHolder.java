/*
 * Holds the image and title views of one category tile and attaches a TypeClickListener to the
 * whole tile; image is package-visible so that listener can pass it to the item listener.
 */
package fenvaro.music.tool.radio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import music.player.stream.radio.fm.R;

class TypeViewHolder extends RecyclerView.ViewHolder {
    final ImageView image;
    private final TextView title;
    public TypeViewHolder(View view) {
        super(view);
        image = (ImageView) view.findViewById(R.id.image);
        title = (TextView) view.findViewById(R.id.title);
        view.setOnClickListener(new TypeClickListener(this));
    }

    public ImageView getImage(){
        return image;
    }

    public TextView getTitle(){
        return title;
    }
}
