/*
 * Wraps each action in a two-button AlertDialog built by confirm. Cancel has no listener, so it
 * only dismisses. setDeleted's action writes a per-member DeleteStatus flag under the message in
 * the room's node and removes the row from the local list. The message text stays stored.
 */
package com.solroren.Contoller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.firebase.database.FirebaseDatabase;
import com.solroren.Adapter.ChatAdapter;
import com.solroren.Model.ChatModel;

import java.util.ArrayList;

/**
 * Confirm dialogs. The yes-button of each runs the action; the no-button only closes it.
 */
public class DialogBox {

    public static void setUpdate(Context context, Runnable runnable) {
        confirm(context, "A new version of the app is available.", "Update", runnable);
    }

    public static void setBlocked(Context context, Runnable runnable) {
        confirm(context, "Block this member?", "Block", runnable);
    }

    public static void setUnBlocked(Context context, Runnable runnable) {
        confirm(context, "Unblock this member?", "Unblock", runnable);
    }

    /**
     * Deletes the message for this member only: marks chatid in the room with DeleteStatus "1"
     * under the member's uid, then drops the row at position.
     */
    public static void setDeleted(final Context context, final String chatroomid, final String chatid, final int position,
                                  final ArrayList<ChatModel> list, final ChatAdapter adapter, ArrayList<ChatModel> chatList) {
        confirm(context, "Delete this message?", "Delete", new Runnable() {
            @Override
            public void run() {
                // Writes to chating/<room>/msg/<chatid>/<uid>/DeleteStatus, since Config.chatting
                // is "chating". Nothing waits for the write, so the row is removed locally right
                // away.
                FirebaseDatabase.getInstance().getReference(Config.chatting).child(chatroomid).child("msg").child(chatid)
                        .child(new Pref_Master(context).getUID()).child("DeleteStatus").setValue("1");
                // position must index list, and list and adapter must be the pair the long-pressed
                // row came from; otherwise a different row disappears.
                list.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * All four dialogs share this builder; the runnable runs in the positive button's click
     * handler, on the main thread.
     */
    private static void confirm(Context context, String message, String yes, final Runnable runnable) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        runnable.run();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
