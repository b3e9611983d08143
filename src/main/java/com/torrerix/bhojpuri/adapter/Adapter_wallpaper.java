/*
 * Binds a list of App_Model categories to inflated card rows, loading each thumbnail through Glide
 * and routing card taps to one listener that is set after construction. The list is kept by
 * reference, so changes the caller makes to it show only after the caller invokes one of the
 * adapter's notify methods.
 */
package com.torrerix.bhojpuri.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrerix.bhojpuri.R;
import com.torrerix.bhojpuri.model.App_Model;

import java.util.ArrayList;

/**
 * Shows one story category per App_Model: its thumbnail and title. A tap on the card is handed to
 * the ItemClickListener with the row's position.
 */
public class Adapter_wallpaper extends RecyclerView.Adapter<Adapter_wallpaper.MyViewHolder> {

    private ArrayList<App_Model> item_list;
    private Context mContext;
    /**
     * Must be set through setClickListener before any card is tapped, because onClick calls it
     * without a null check.
     */
    private Adapter_wallpaper.ItemClickListener clickListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView card_view;
        TextView txt_title;
        ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            card_view = view.findViewById(R.id.card_view);
            txt_title = view.findViewById(R.id.txt_title);
            thumbnail = view.findViewById(R.id.thumbnail);
        }
    }

    public Adapter_wallpaper(Context mContext, ArrayList<App_Model> item_list) {
        this.mContext = mContext;
        this.item_list = item_list;
    }

    @Override
    public Adapter_wallpaper.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches rows itself; the parent is still
        // passed so the row's layout parameters are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wallpaper_list, parent, false);
        return new Adapter_wallpaper.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Adapter_wallpaper.MyViewHolder holder, int position) {
        App_Model item = item_list.get(position);
        holder.txt_title.setText(item.getTitle());
        // DiskCacheStrategy.SOURCE keeps the original downloaded data on disk, so rows rebound
        // while scrolling decode it again instead of downloading it again.
        Glide.with(mContext)
                .load(item.getThumbnail())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.thumbnail);
        // The position is read at click time with getAdapterPosition, not taken from the bind,
        // since rows can move after binding; it is NO_POSITION (-1) when the row has been removed
        // and layout is still pending.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.card_viewOnClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return item_list.size();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void card_viewOnClick(View view, int position);
    }
}
