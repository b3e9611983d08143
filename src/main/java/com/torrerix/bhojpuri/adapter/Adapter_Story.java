/*
 * Shows a list of App_Model items as cards. Each card has its description rendered from HTML
 * through SD.fromHtml, a thumbnail loaded by Glide, and copy and share buttons that act on the
 * rendered text. Card taps go to an optional ItemClickListener with the item's current adapter
 * position. The list is stored by reference rather than copied, so the owner changes it and then
 * notifies the adapter.
 */
package com.torrerix.bhojpuri.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrerix.bhojpuri.R;
import com.torrerix.bhojpuri.model.App_Model;
import com.torrerix.bhojpuri.util.SD;

import java.util.ArrayList;

public class Adapter_Story extends RecyclerView.Adapter<Adapter_Story.MyViewHolder> {

    private ArrayList<App_Model> item_list;
    private Context mContext;
    /**
     * Optional: it stays null until setClickListener is called, and while it is null card taps do
     * nothing.
     */
    private Adapter_Story.ItemClickListener clickListener;

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        public CardView card_view;
        TextView txt_desc;
        ImageView thumbnail;
        ImageButton imcopy,imshare;

        public MyViewHolder(View view) {
            super(view);
            card_view=view.findViewById(R.id.card_view);
            txt_desc=view.findViewById(R.id.txt_desc);
            thumbnail=view.findViewById(R.id.thumbnail);
            imcopy=view.findViewById(R.id.imageButton3);
            imshare=view.findViewById(R.id.imageButton4);
        }

    }

    public Adapter_Story(Context mContext, ArrayList<App_Model> item_list) {
        this.mContext=mContext;
        this.item_list = item_list;
    }

    @Override
    public Adapter_Story.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the item view to itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_story_list, parent, false);

        return new Adapter_Story.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Adapter_Story.MyViewHolder holder, int position) {
        // Any exception while binding is printed, and the holder keeps whatever it showed before.
        try {
            final App_Model item = item_list.get(position);
            holder.txt_desc.setText(SD.fromHtml(item.getDesc()));
            // Copy and share both use the HTML-rendered text that the screen shows.
            final String text = holder.txt_desc.getText().toString();
            holder.txt_desc.setTextIsSelectable(true);

            // With SOURCE the downloaded original is kept on disk, so a rebound card can load it
            // from disk instead of downloading it again.
            Glide.with(mContext)
                    .load(item.getThumbnail())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.thumbnail);

            holder.imcopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clipboard gets the plain string, so HTML markup and styling are not
                    // copied.
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                    cm.setText(text);
                    Toast.makeText(mContext, "Copied to clipboard", Toast.LENGTH_SHORT).show();
                }
            });

                    holder.imshare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_SEND with text/plain goes through a chooser, so the user
                            // picks the target app each time.
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Motivational Quotes");
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
                            mContext.startActivity(Intent.createChooser(sharingIntent, "Share Via ..."));
                        }
                    });
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // getAdapterPosition is read at tap time rather than using the bound
                        // position, so the index stays right after items move; it is NO_POSITION
                        // (-1) if the item was removed.
                        clickListener.card_viewOnClick(view, holder.getAdapterPosition());
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so items the owner adds appear once it notifies the adapter.
        return item_list.size();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Implemented by the screen that owns the adapter so it can react to a card tap.
     */
    public interface ItemClickListener {
        void card_viewOnClick(View view, int position);
    }
}
