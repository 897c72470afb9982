/*
 * Binds a list of NameListModel members into rows of the namelist layout. Each row shows the
 * picture through Glide, a status dot and the name. A tap starts MainActivity with the member's
 * id, name, pic and status, block 0, and the current pos. The constructor stores the caller's list
 * without copying, so the caller changes that list and calls notifyDataSetChanged, as
 * OnlineFragment does.
 */
package com.solroren.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solroren.Activity.MainActivity;
import com.solroren.Model.NameListModel;
import com.solroren.R;

import java.util.ArrayList;

/**
 * Lists members; tapping a row opens MainActivity for that member. pos is the home page to return
 * to: "2" (Favourite) unless the Online page sets "0".
 */
public class FavNameAdapter extends RecyclerView.Adapter<FavNameAdapter.ViewHolder> {
    private ArrayList<NameListModel> array_list;
    Context context;
    /**
     * Read inside each click rather than at bind time, so a value set after the rows are drawn
     * still reaches the "pos" extra.
     */
    public String pos = "2";

    public FavNameAdapter(Context context, ArrayList<NameListModel> array_list) {
        this.context = context;
        this.array_list = array_list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, online;
        TextView name;
        LinearLayout wholelayout;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.user_pic);
            name = view.findViewById(R.id.name);
            online = view.findViewById(R.id.online);
            wholelayout = view.findViewById(R.id.wholelayout);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.namelist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Final so the click listener keeps this row's member instead of looking the position up
        // again later.
        final NameListModel member = array_list.get(position);
        Glide.with(context).load(member.getPic()).into(holder.imageView);
        // Status 0 picks the offline dot and 1 the online dot; any other value changes neither the
        // visibility nor the background of the dot view.
        if (member.getStatus() == 0) {
            holder.online.setVisibility(View.VISIBLE);
            holder.online.setBackground(context.getDrawable(R.drawable.offlinedot));
        } else if (member.getStatus() == 1) {
            holder.online.setVisibility(View.VISIBLE);
            holder.online.setBackground(context.getDrawable(R.drawable.onlinedot));
        }
        holder.name.setText(member.getName());
        holder.wholelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, MainActivity.class);
                i.putExtra("id", member.getId());
                i.putExtra("name", member.getName());
                i.putExtra("pic", member.getPic());
                i.putExtra("status", member.getStatus());
                // Rows from this adapter open the chat with block 0, whatever the member's stored
                // block state.
                i.putExtra("block", 0);
                i.putExtra("pos", pos);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return array_list.size();
    }
}
