package com.solroren.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.solroren.Contoller.Config;
import com.solroren.Contoller.DialogBox;
import com.solroren.Contoller.Pref_Master;
import com.solroren.Interface.ItemClick;
import com.solroren.Model.ChatModel;
import com.solroren.R;

import java.util.ArrayList;

/**
 * Binds chat messages into one row layout. Exactly one of four containers is meant to show: own
 * text, own image, received text or received image. The choice depends on whether the sender
 * matches the stored UID and whether downloadUrl is non-empty.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    private ArrayList<ChatModel> array_list = new ArrayList<>();
    private final ItemClick itemClick;
    Context context;
    Pref_Master pref_master;


    public ChatAdapter(Context context,ArrayList<ChatModel> list,ItemClick itemClick) {
        this.context= context;
        // The caller's list is kept by reference, not copied. The same list is also handed to
        // DialogBox for deletions, so every change to it must be followed by a notify call on this
        // adapter.
        this.array_list=list;
        this.itemClick=itemClick;
    }


    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView receiver , sender,text_message_timemine,text_message_timeother,text_message_timeotherrec;
        TextView text_message_timeimagesender;
        LinearLayout ll_receiver;
        RelativeLayout ll_sender,ll_receiverimage,ll_senderimage;
        ImageView senderfile,reciverfile;

        ProgressBar prooo,proooreciver;

        public ViewHolder(View view) {
            super(view);
            receiver = view.findViewById(R.id.receiver);
            sender = view.findViewById(R.id.sender);
            ll_receiver = view.findViewById(R.id.ll_receiver);
            ll_sender = view.findViewById(R.id.ll_sender);

            text_message_timemine=view.findViewById(R.id.text_message_timemine);
            text_message_timeother=view.findViewById(R.id.text_message_timeother);

            ll_receiverimage = view.findViewById(R.id.ll_receiverimage);
            ll_senderimage = view.findViewById(R.id.ll_senderimage);

            senderfile=view.findViewById(R.id.senderfile);
            reciverfile=view.findViewById(R.id.reciverfile);

            prooo=view.findViewById(R.id.prooo);
            proooreciver=view.findViewById(R.id.proooreciver);

            text_message_timeotherrec=view.findViewById(R.id.text_message_timeotherrec);
            text_message_timeimagesender=view.findViewById(R.id.text_message_timeimagesender);
        }
    }

    @NonNull
    @Override
    public ChatAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_chat_list, parent, false);
        return new ChatAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

       pref_master=new Pref_Master(context);

        // getSender() and getDownloadUrl() must be non-null here, because equals is called on the
        // value they return.
        if (array_list.get(position).getSender().equals(pref_master.getUID())) {

            // A non-empty downloadUrl marks an image message; an empty string marks plain text.
            if (!array_list.get(position).getDownloadUrl().equals("")){
                holder.ll_senderimage.setVisibility(View.VISIBLE);
                holder.ll_sender.setVisibility(View.GONE);
                holder.ll_receiverimage.setVisibility(View.GONE);
                holder.ll_receiver.setVisibility(View.GONE);

                // The spinner stays until Picasso reports success. On error both the spinner and
                // the hidden image remain as they are.
                holder.prooo.setVisibility(View.VISIBLE);
                holder.senderfile.setVisibility(View.GONE);

                Picasso.get().load(array_list.get(position).getDownloadUrl()).into(holder.senderfile, new Callback() {
                    @Override
                    public void onSuccess() {

                        holder.prooo.setVisibility(View.GONE);
                        holder.senderfile.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

                // The timestamp is in epoch milliseconds. FORMAT_SHOW_TIME prints only the time of
                // day, so messages from different days look alike.
                CharSequence textTimeSent = DateUtils.formatDateTime(context,array_list.get(position).getTimestamp(),DateUtils.FORMAT_SHOW_TIME);

                holder.text_message_timeimagesender.setText(textTimeSent);


            }else {

                holder.ll_senderimage.setVisibility(View.GONE);
                holder.ll_sender.setVisibility(View.VISIBLE);
                holder.ll_receiverimage.setVisibility(View.GONE);
                holder.ll_receiver.setVisibility(View.GONE);

                holder.sender.setText(array_list.get(position).getMessage());
                CharSequence textTimeSent = DateUtils.formatDateTime(context,array_list.get(position).getTimestamp(),DateUtils.FORMAT_SHOW_TIME);

                holder.text_message_timemine.setText(textTimeSent);
            }


        }else {

            if (!array_list.get(position).getDownloadUrl().equals("")){

                // Only the incoming image container shows, with its spinner until Picasso reports
                // success. On error the spinner stays, as on the sender side.
                holder.ll_receiverimage.setVisibility(View.VISIBLE);
                holder.ll_senderimage.setVisibility(View.GONE);
                holder.ll_sender.setVisibility(View.GONE);
                holder.ll_receiver.setVisibility(View.GONE);

                holder.proooreciver.setVisibility(View.VISIBLE);
                holder.reciverfile.setVisibility(View.GONE);

                Picasso.get().load(array_list.get(position).getDownloadUrl()).into(holder.reciverfile, new Callback() {
                    @Override
                    public void onSuccess() {

                        holder.ll_receiverimage.setVisibility(View.VISIBLE);
                        holder.proooreciver.setVisibility(View.GONE);
                        holder.reciverfile.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

                CharSequence textTimeSent = DateUtils.formatDateTime(context,array_list.get(position).getTimestamp(),DateUtils.FORMAT_SHOW_TIME);
                holder.text_message_timeotherrec.setText(textTimeSent);

            }else {
                  // Incoming text message shown: clear the unread marker
                  FirebaseDatabase.getInstance().getReference(Config.chatting).child(pref_master.getUID()).child("unread").removeValue();
                    holder.receiver.setText(array_list.get(position).getMessage());
                    holder.ll_senderimage.setVisibility(View.GONE);
                    holder.ll_sender.setVisibility(View.GONE);
                    holder.ll_receiverimage.setVisibility(View.GONE);
                    holder.ll_receiver.setVisibility(View.VISIBLE);
                    CharSequence textTimeSent = DateUtils.formatDateTime(context, array_list.get(position).getTimestamp(), DateUtils.FORMAT_SHOW_TIME);
                    holder.text_message_timeother.setText(textTimeSent);

                }
        }


        // Both image views share one transition name. The clicked view is passed to itemClick so
        // it can serve as the shared-element source.
        ViewCompat.setTransitionName(holder.senderfile, "image_transition_name");
        ViewCompat.setTransitionName(holder.reciverfile, "image_transition_name");

        // position is captured when the row is bound, and the listeners are replaced on every
        // bind. The URL is read from the list at click time.
        holder.senderfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               String url=array_list.get(position).getDownloadUrl();
               itemClick.onItemClick(position,url,holder.senderfile);

            }
        });

        holder.reciverfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               String url=array_list.get(position).getDownloadUrl();
               itemClick.onItemClick(position,url,holder.reciverfile);

            }
        });

        holder.ll_sender.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no click fires after it. All six
                // long-press listeners open the same delete dialog for the message at this
                // position.
                DialogBox.setDeleted(context,array_list.get(position).getChatroomid(),array_list.get(position).getChatid(),position,array_list,ChatAdapter.this,array_list);
                return true;
            }
        });
        holder.ll_receiver.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogBox.setDeleted(context,array_list.get(position).getChatroomid(),array_list.get(position).getChatid(),position,array_list,ChatAdapter.this,array_list);
                return true;
            }
        });
        holder.ll_senderimage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogBox.setDeleted(context,array_list.get(position).getChatroomid(),array_list.get(position).getChatid(),position,array_list,ChatAdapter.this,array_list);
                return true;
            }
        });
        holder.ll_receiverimage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogBox.setDeleted(context,array_list.get(position).getChatroomid(),array_list.get(position).getChatid(),position,array_list,ChatAdapter.this,array_list);
                return true;
            }
        });
        holder.senderfile.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogBox.setDeleted(context,array_list.get(position).getChatroomid(),array_list.get(position).getChatid(),position,array_list,ChatAdapter.this,array_list);
                return true;
            }
        });
        holder.reciverfile.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogBox.setDeleted(context,array_list.get(position).getChatroomid(),array_list.get(position).getChatid(),position,array_list,ChatAdapter.this,array_list);
                return true;
            }
        });

    }


    @Override
    public int getItemCount() {
        return  array_list.size();
    }
}
