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
import com.solroren.Contoller.Pref_Master;
import com.solroren.Interface.onMethodClick;
import com.solroren.Model.ChatListModel;
import com.solroren.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists conversations; tapping a row opens MainActivity for that contact.
 */
public  class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {
    private ArrayList<ChatListModel> array_list = new ArrayList<>();
    Context context;
    Pref_Master pref_master;
    onMethodClick onMethodClick;


    public ChatListAdapter(Context context,ArrayList<ChatListModel> list,onMethodClick onMethodClick) {
        this.context= context;
        this.array_list=list;
        this.onMethodClick=onMethodClick;
        // Newest chats first, sorted once each time the list is reported changed, before its
        // rows are bound again
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                Collections.sort(array_list, new Comparator<ChatListModel>() {
                    @Override
                    public int compare(ChatListModel c1, ChatListModel c2) {

                        if(c1.getTime()>c2.getTime()){
                            return -1;
                        } else if(c1.getTime()<c2.getTime()){
                            return 1;
                        } else{
                            return 0;
                        }
                    }
                });
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;
        TextView name,lastmsg,count;
        ImageView online;

        LinearLayout wholelayout;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.user_pic);
            name = view.findViewById(R.id.name);
            lastmsg = view.findViewById(R.id.lastmsg);
            wholelayout=view.findViewById(R.id.wholelayout);
            online=view.findViewById(R.id.online);
            count =view.findViewById(R.id.count);
        }
    }

    @NonNull
    @Override
    public ChatListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.namelist, parent, false);
        return new ChatListAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        pref_master=new Pref_Master(context);

        Glide.with(context).load(array_list.get(position).getPic()).into(holder.imageView);


         // Status 0 shows the offline dot and 1 the online dot. Any other value leaves the dot as
         // the recycled row last had it.
         if(array_list.get(position).getStatus()==0){
             holder.online.setVisibility(View.VISIBLE);
            holder.online.setBackground(context.getDrawable(R.drawable.offlinedot));
         }else if(array_list.get(position).getStatus()==1){
             holder.online.setVisibility(View.VISIBLE);
             holder.online.setBackground(context.getDrawable(R.drawable.onlinedot));
         }

        holder.name.setText(array_list.get(position).getName());
        holder.lastmsg.setText(array_list.get(position).getLastmsg());
        holder.wholelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context,MainActivity.class);
                i.putExtra("id",array_list.get(position).getId());
                i.putExtra("name",array_list.get(position).getName());
                i.putExtra("pic",array_list.get(position).getPic());
                i.putExtra("status",array_list.get(position).getStatus());
                // Only a block value of exactly 1 is forwarded; anything else is sent as 0, so
                // MainActivity receives 0 or 1.
                if(array_list.get(position).getBlock()==1) {
                    i.putExtra("block", array_list.get(position).getBlock());
                } else {
                    i.putExtra("block", 0);
                }
                // "pos" is sent as the String "1", not an int.
                i.putExtra("pos","1");
                // The callback runs before MainActivity is started.
                onMethodClick.onNameClick(context);
                context.startActivity(i);
            }
        });
                // Prefixing "" makes a String, so the count is never taken as a resource id by
                // setText(int).
                holder.count.setText(""+array_list.get(position).getCount());

    }


    @Override
    public int getItemCount() {
        return  array_list.size();
    }
}
