/*
 * Builds the chat list page from the Realtime Database. getList keeps a live listener on the
 * user's own list node and turns each complete entry into a row. For each contact it also watches
 * that contact's status and copies it into the row's status. getGroup reads the user's groups
 * once, joins each group with its Config.chatting node and its members' emails, and appends one
 * row per group to the same list. The list and listener fields are shared by these callbacks, and
 * the start flag keeps visibility-driven reloads from running before onCreateView has set up the
 * views and pref_master.
 */
package com.solroren.Fragments;

import android.Manifest;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.solroren.Activity.ChatViewPager;
import com.solroren.Activity.LoginActivity;
import com.solroren.Adapter.ChatListAdapter;
import com.solroren.Contoller.Config;
import com.solroren.Contoller.Connection;
import com.solroren.Contoller.Pref_Master;
import com.solroren.Interface.onMethodClick;
import com.solroren.Interface.onScroll;
import com.solroren.Model.ChatListModel;
import com.solroren.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatFragment extends Fragment implements onMethodClick {
    /**
     * Holds the rows from both sources; getList and getGroup each add to it, and every change is
     * followed by notifyDataSetChanged on chatListAdapter.
     */
    RecyclerView namelist;
    ImageView menu;
    RadioGroup radioGroup;
    /**
     * The list-node listener currently attached. Kept so it can be removed before reattaching, on
     * logout, on onScroll and in onNameClick.
     */
    ValueEventListener valueEventListener;

    private ArrayList<ChatListModel> nameListArrayList = new ArrayList<>();

    ChatListAdapter chatListAdapter;
    ChatListModel chat, chat2;
    Context context;
    /**
     * Request code passed to requestPermissions; the result is delivered to the host activity's
     * permission callback.
     */
    int STORAGE_PERMISSION_CODE = 1243;
    PopupMenu popup;
    ProgressDialog progressDialog;
    Pref_Master pref_master;

    /**
     * Set to 1 at the end of onCreateView; setUserVisibleHint reloads only once this is set,
     * because it needs the adapter and pref_master.
     */
    int start = 0;
    int count = 0;
    /**
     * Maps each contact key to the status listener attached for it, so the next list delivery can
     * detach every one before registering new ones.
     */
    HashMap<String, ValueEventListener> statusListeners = new HashMap<>();
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the page becomes visible again, the list is cleared and the listener
            // attached anew; getList detaches the previous one first.
            if(start == 1) {
                Log.e("In","In");
                // The radio group belongs to the host activity's layout, not this fragment's view,
                // and is hidden whenever this page is shown.
                radioGroup = getActivity().findViewById(R.id.radioGroup);
                radioGroup.setVisibility(View.GONE);

                // Hide the keyboard if a view has focus
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                nameListArrayList.clear();
                getName();
            }

        }
    }

    /**
     * Tag of the job dispatched through FirebaseJobDispatcher; logout cancels it by this tag.
     */
    public static final String Job_tag = "my_job_tag";
    JobScheduler jobScheduler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        context = getActivity();
        // The dialog is created only when Connection.isconnection returns true, so progressDialog
        // stays null offline; the null checks in getList's callbacks depend on this.
        if (Connection.isconnection(context)) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else
            Toast.makeText(context, "Network Not Available", Toast.LENGTH_SHORT).show();

        namelist = view.findViewById(R.id.namelist);
        pref_master = new Pref_Master(context);
        // Asks for external-storage write permission on every view creation unless it is already
        // granted.
        requestStorage();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayout.VERTICAL);
        namelist.setLayoutManager(mLayoutManager);
        // The menu icon is looked up in the activity's layout, so the host activity must contain
        // R.id.menu or the listener setup below fails.
        menu = getActivity().findViewById(R.id.menu);


        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(namelist.getContext(),
                mLayoutManager.getOrientation());
        namelist.addItemDecoration(dividerItemDecoration);

        // Created before getName runs, because the database callbacks call notifyDataSetChanged on
        // it.
        chatListAdapter = new ChatListAdapter(context, nameListArrayList, this);
        namelist.setAdapter(chatListAdapter);
        // From here on, becoming visible again triggers the reload in setUserVisibleHint.
        start = 1;
        Log.e("In", "In");
        // Initial load: clears any rows left from a previous view, then starts both the live list
        // and the one-shot group read.
        nameListArrayList.clear();
        getName();

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup = new PopupMenu(getActivity(), v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.poupup_menuchatlist, popup.getMenu());
                // The first menu item's title is set in code to "Logout", whatever the menu
                // resource says.
                popup.getMenu().getItem(0).setTitle("Logout");
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // A local dialog shadowing the field, so it does not interfere with the
                        // loading dialog that getList dismisses.
                        final ProgressDialog progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("Loading...");
                        progressDialog.show();
                        // Marks the user offline (status 0) using the UID still in prefs. Local
                        // logout happens only in onSuccess, after this write completes; a refused
                        // write closes the dialog and shows why.
                        FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).child("status")
                                .setValue(0).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                progressDialog.dismiss();
                                // Only the login flag is reset; the UID stays in prefs, which the
                                // listener removal below needs in order to address the same list
                                // node.
                                pref_master.setLogin("0");
                                Log.e("LOGINSTATUSCHATVIEW", pref_master.getLogin());
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                // CLEAR_TASK together with NEW_TASK starts the login screen as the
                                // only activity in a new task, so Back cannot return to the chat
                                // pages.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                NotificationManager  mNotificationManager = (NotificationManager) context
                                        .getSystemService(Context.NOTIFICATION_SERVICE);
                                mNotificationManager.cancelAll();

                                // Cancels every JobScheduler job this app has scheduled, not just
                                // one tagged job.
                                jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                                jobScheduler.cancelAll();
                                FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getActivity()));
                                dispatcher.cancel(Job_tag);

                                FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).child("list").
                                        removeEventListener(valueEventListener);
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                progressDialog.dismiss();
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });

                        return true;
                    }
                });

                popup.show();
            }
        });
        ((ChatViewPager) getActivity()).setOnScroll(new onScroll() {
            @Override
            public void onScroll() {
                // A fresh Pref_Master built from the stored context gives the same UID as the
                // field, since both read the default preferences.
                Pref_Master pref_master= new Pref_Master(context);
                FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).child("list").
                        removeEventListener(valueEventListener);
            }
        });
        return view;
    }

    /**
     * Runs both loaders in order; getList attaches a live listener while getGroup reads once, so
     * group rows are rebuilt only when getName runs again.
     */
    private void getName() {
        getList();
        getGroup();
    }

    /**
     * Returns early when permission is already granted; otherwise it asks the host activity to
     * request it with STORAGE_PERMISSION_CODE.
     */
    private void requestStorage() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                STORAGE_PERMISSION_CODE);
    }

    private void getList() {
        // Detaching first keeps a single list listener attached, even though getName runs on every
        // visibility change.
        if (valueEventListener != null)
            FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).child("list").
                    removeEventListener(valueEventListener);
        // addValueEventListener returns the listener it was given, so the field ends up holding
        // the instance that must later be removed.
        valueEventListener = FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).child("list").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each delivery carries the whole list node, so the rows are rebuilt from scratch;
                // this also removes any group rows getGroup had added.
                nameListArrayList.clear();
                for (String key : statusListeners.keySet())
                    FirebaseDatabase.getInstance().getReference(Config.chat).child(key).child("status").removeEventListener(statusListeners.get(key));
                statusListeners.clear();
                // The first delivery or a cancel closes the initial loading dialog; after that
                // isShowing is false and this does nothing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                for (final DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    // An entry becomes a row only when all six of status, name, time, lastmsg, id
                    // and pic are present; entries missing any of them are left out.
                    if (dataSnapshot1.child("status").getValue() != null && dataSnapshot1.child("name").getValue() != null
                            && dataSnapshot1.child("time").getValue() != null && dataSnapshot1.child("lastmsg").getValue() != null &&
                            dataSnapshot1.child("id").getValue() != null && dataSnapshot1.child("pic").getValue() != null) {
                        Log.e("DATAChatFragment", dataSnapshot1.child("time").getValue() + "");
                        chat = new ChatListModel();
                        chat.setName(String.valueOf(dataSnapshot1.child("name").getValue()));
                        // The row id is the entry's key, not its id child; the id child is stored
                        // separately as the chat id.
                        chat.setId(dataSnapshot1.getKey());
                        chat.setSelected("0");
                        // The cast holds when time is stored as a whole number, because the
                        // database SDK delivers those as Long.
                        chat.setTime((Long) dataSnapshot1.child("time").getValue());
                        chat.setLastmsg(String.valueOf(dataSnapshot1.child("lastmsg").getValue()));
                        chat.setChatid(String.valueOf(dataSnapshot1.child("id").getValue()));
                        chat.setPic(String.valueOf(dataSnapshot1.child("pic").getValue()));
                        // Status arrives as a number and is parsed from its string form, e.g. a
                        // stored 1 becomes "1" and then 1; a non-integer value would throw
                        // NumberFormatException.
                        chat.setStatus(Integer.parseInt(String.valueOf(dataSnapshot1.child("status").getValue())));
                        // A missing block child means 0; a present one is parsed the same way as
                        // status.
                        if (dataSnapshot1.child("block").getValue() == null)
                            chat.setBlock(0);
                        else
                            chat.setBlock(Integer.parseInt(String.valueOf(dataSnapshot1.child("block").getValue())));
                        // Unread is applied only when present, so rows without it keep the model's
                        // default count.
                        if (dataSnapshot1.child("unread").getValue() != null)
                            chat.setCount(Integer.parseInt(String.valueOf(dataSnapshot1.child("unread").getValue())));

                        nameListArrayList.add(chat);
                        chatListAdapter.notifyDataSetChanged();
                    }
                    // Watches each contact's top-level status and copies it into this user's list
                    // entry, so the row reflects that contact's presence. The previous pass's
                    // watchers were detached above.
                    statusListeners.put(dataSnapshot1.getKey(),
                        FirebaseDatabase.getInstance().getReference(Config.chat).child(dataSnapshot1.getKey()).child("status").addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot2) {
                                // Matches the watched contact against each row by id, skipping the
                                // user's own key, and writes the contact's current status into
                                // this user's list entry for that contact.
                                for (int i = 0; i < nameListArrayList.size(); i++) {
                                    if (!dataSnapshot1.getKey().equals(pref_master.getUID()))
                                        if (dataSnapshot1.getKey().equals(nameListArrayList.get(i).getId())) {
                                            FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID())
                                                    .child("list").child(nameListArrayList.get(i).getId()).child("status").
                                                    setValue(dataSnapshot2.getValue());

                                        }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        }));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled list read only closes the loading dialog, and the rows stay as they
                // were.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * A shared buffer of member emails across all group lookups, cleared at the start of each
     * getGroup.
     */
    ArrayList<String> names = new ArrayList<>();

    /**
     * Three levels of one-shot reads: the user's group keys, each group's node under
     * Config.chatting for time and lastmsg, then each member's email under Config.chat.
     */
    private void getGroup() {
        names.clear();
        FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).child("group").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (final DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    FirebaseDatabase.getInstance().getReference(Config.chatting).child(dataSnapshot1.getKey()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull final DataSnapshot dataSnapshot2) {
                            // Members come from the group entry under this user's node, with keys
                            // that are member UIDs, not from the Config.chatting node.
                            for (final DataSnapshot dataSnapshot3 : dataSnapshot1.child("users").getChildren()) {
                                Log.e("Groupname", " " + dataSnapshot3.getValue());
                                FirebaseDatabase.getInstance().getReference(Config.chat).child(dataSnapshot3.getKey()).child("email").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot4) {
                                        names.add(String.valueOf(dataSnapshot4.getValue()));
                                        // A row is added once the collected email count equals the
                                        // member count, and only if the group has a time. For
                                        // example, with three members and emails a, b and c
                                        // collected, names.size() reaches 3 and the name becomes
                                        // "a, b, c".
                                        if (dataSnapshot1.child("users").getChildrenCount() == names.size() && dataSnapshot2.child("time").getValue() != null) {
                                            // ArrayList.toString gives "[a, b, c]", and stripping
                                            // the brackets leaves the comma-separated list.
                                            String name = names.toString().replace("[", "").replace("]", "");
                                            chat2 = new ChatListModel();
                                            chat2.setTime((Long) dataSnapshot2.child("time").getValue());
                                            chat2.setLastmsg(String.valueOf(dataSnapshot2.child("lastmsg").getValue()));
                                            chat2.setName(name);
                                            chat2.setId(dataSnapshot1.getKey());
                                            chat2.setSelected("0");
                                            nameListArrayList.add(chat2);
                                            chatListAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Callback from ChatListAdapter through onMethodClick. It detaches the live list listener so
     * later list changes stop reaching this fragment until getList attaches a new one.
     */
    @Override
    public void onNameClick(Context context) {
        Pref_Master pref_master = new Pref_Master(context);
        FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).child("list").
                removeEventListener(valueEventListener);
    }
}
