/*
 * Binds each CategoryLiveTv in the given list to an item_live_tv row that shows its name and
 * image. A tap starts LiveTvInfoActivity with the channel's fields as extras. The list is kept as
 * passed, not copied, and getItemCount reads its size on each call.
 */
package com.telrevo.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrevo.tv.R;
import com.telrevo.tv.activity.LiveTvInfoActivity;
import com.telrevo.tv.models.CategoryLiveTv;

import java.util.ArrayList;

/** Image and name per channel; a tap opens the channel's page. */
public class LiveTvChListAdapter extends RecyclerView.Adapter<LiveTvChListAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<CategoryLiveTv> channels;

    public LiveTvChListAdapter(Context context, ArrayList<CategoryLiveTv> channels) {
        this.context = context;
        this.channels = channels;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_tv, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CategoryLiveTv channel = channels.get(position);
        holder.name.setText(channel.getName());
        Glide.with(context)
                .load("https://media-host.example/admin/" + channel.getImage())
                .placeholder(R.drawable.app_icon)
                .into(holder.image);
        // A new listener is made on each bind and captures that position's channel, so a recycled
        // row opens the channel it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LiveTvInfoActivity.class);
                // The keys are case sensitive ("channel_Image", "channel_Url"), and
                // LiveTvPlayActivity reads "channel_Url". The channel id is not passed on.
                intent.putExtra("channel_name", channel.getName());
                intent.putExtra("channel_description", channel.getDescription());
                intent.putExtra("channel_Image", channel.getImage());
                intent.putExtra("channel_Url", channel.getUrl());
                intent.putExtra("channel_type", channel.getType());
                intent.putExtra("ads_show_type", channel.getAds_show_type());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // Both lookups run once per holder, not on every bind.
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.text);
        }
    }
}
