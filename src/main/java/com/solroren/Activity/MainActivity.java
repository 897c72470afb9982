package com.solroren.Activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.solroren.Adapter.ChatAdapter;
import com.solroren.Contoller.Config;
import com.solroren.Contoller.DialogBox;
import com.solroren.Contoller.Pref_Master;
import com.solroren.Interface.ItemClick;
import com.solroren.Model.ChatModel;
import com.solroren.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class MainActivity extends AppCompatActivity implements ItemClick {
    private static final int PICK_IMAGE_REQUEST = 234;
    Context context = this;
    EditText chatmsged;
    PopupMenu popup;
    Boolean getimage = false;
    int clickstatus, clickblock;
    public static String position;
    ImageView sendbutton, sendfile, sendvideo, notify_bar, back, menu, adduser;
    ValueEventListener valueEventListener, valueEventListener2;
    TextView usertextname;
    String newchatkey, key;
    RelativeLayout bluesendlayout;
    String chatkey;
    ImageView fileupload;
    RecyclerView chatlist;
    ChatAdapter chatRecyclerAdapter;
    String listvalue, msg;
    ArrayList<ChatModel> chatArrayList = new ArrayList<>();
    ArrayList<ChatModel> chatArrayListRefresh = new ArrayList<>();
    Pref_Master pref_master;
    String imageid, searchkey;
    SwipeRefreshLayout swipe;
    String oldestPostId = "";
    public final static String EXTRA_IMAGE_URL = "image_url";
    public final static String EXTRA_IMAGE_TRANSITION_NAME = "image_transition_name";
    Button unblockbtn;
    int scrollstop = 0;
    private StorageReference storageReference;
    private Uri filePath;
    public static String clickid, clickpic, clickname, chatroomkey;
    String DownloadUrl;

    @Override
    protected void onResume() {
        super.onResume();
    }

    Runnable blocked = new Runnable() {
        @Override
        public void run() {
            FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).child("list").child(clickid)
                    .child("block").setValue(1).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    findViewById(R.id.recyclerlayout).setVisibility(View.GONE);
                    findViewById(R.id.chatlayout).setVisibility(View.GONE);
                    findViewById(R.id.sendlayout).setVisibility(View.GONE);
                    findViewById(R.id.unblocklayout).setVisibility(View.VISIBLE);

                    clickblock = 1;
                }
            });
        }
    };
    Runnable unblocked = new Runnable() {
        @Override
        public void run() {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).child("list").child(clickid)
                    .child("block").setValue(0).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    progressDialog.dismiss();
                    findViewById(R.id.recyclerlayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.sendlayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.chatlayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.unblocklayout).setVisibility(View.GONE);
                    clickblock = 0;
                }
            });
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null
                && data.getData() != null) {

            filePath = data.getData();
            try {
                MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);

                if (filePath != null) {
                    getimage = true;
                }

                uploadFile();
                bluesendlayout.setVisibility(View.GONE);

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {


        if (valueEventListener2 != null)
            FirebaseDatabase.getInstance().getReference(Config.chatting)
                    .child(searchkey != null ? clickid : chatkey)
                    .child("msg")
                    .removeEventListener(valueEventListener2);
        if (valueEventListener != null)
            FirebaseDatabase.getInstance().getReference(Config.chat)
                    .child(pref_master.getUID()).child("list").child(clickid).child("id")
                    .removeEventListener(valueEventListener);
        Intent intent = new Intent(getApplicationContext(), ChatViewPager.class);
        intent.putExtra("pos", position);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        clickid = "";

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        chatmsged = findViewById(R.id.chatmsg);
        sendbutton = findViewById(R.id.send_button);
        notify_bar = findViewById(R.id.notify_bar);
        usertextname = findViewById(R.id.usertextname);
        chatlist = findViewById(R.id.chatlist);
        pref_master = new Pref_Master(getApplicationContext());
        fileupload = findViewById(R.id.imagesend);
        adduser = findViewById(R.id.adduser);
        sendvideo = findViewById(R.id.sendvideo);
        sendfile = findViewById(R.id.senderfile);
        back = findViewById(R.id.back);
        bluesendlayout = findViewById(R.id.bluesendlayout);
        adduser = findViewById(R.id.adduser);
        swipe = findViewById(R.id.swipe);
        adduser.setVisibility(View.GONE);
        menu = findViewById(R.id.menu);
        unblockbtn = findViewById(R.id.unblocbtn);

        menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(chatmsged.getWindowToken(), 0);

                popup = new PopupMenu(MainActivity.this, v);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.poupup_menu, popup.getMenu());
                if (clickblock == 1) {
                    popup.getMenu().getItem(1).setTitle("Unblock User");
                } else {
                    popup.getMenu().getItem(1).setTitle("Block User");
                }
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getTitle().equals("Unblock User")) {
                            DialogBox.setUnBlocked(context, unblocked);
                        } else if (item.getTitle().equals("Profile")) {
                            Intent intent = new Intent(getApplicationContext(), UserProfile.class);
                            intent.putExtra("id", clickid);
                            intent.putExtra("name", clickname);
                            startActivity(intent);
                        } else {
                            DialogBox.setBlocked(context, blocked);


                        }

                        return true;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });


        FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).child("list").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).child("status").setValue(1);

                for (DataSnapshot ds : snapshot.getChildren()) {
                    Log.e("OnlineSTatus", "" + ds.getKey());
                    FirebaseDatabase.getInstance().getReference(Config.chat).child(ds.getKey()).child("list").child(pref_master.getUID()).child("status").setValue(1);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        findViewById(R.id.adduser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), SelectNewUser.class);
                startActivity(in);
            }
        });
        findViewById(R.id.notify_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        Log.e("Width", width + "");
        Log.e("Height", height + "");

        if (width <= 480) {
            ImageView imageView = findViewById(R.id.sendvideo);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.setMargins(0, 0, 20, 0);
            imageView.setLayoutParams(layoutParams);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bluesendlayout.setVisibility(View.GONE);
            }
        });
        unblockbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogBox.setUnBlocked(context, unblocked);
            }
        });
        storageReference = FirebaseStorage.getInstance().getReference();
        Intent in = getIntent();
        clickname = in.getStringExtra("name");
        clickid = in.getStringExtra("id");
        clickpic = in.getStringExtra("pic");
        clickstatus = in.getIntExtra("status", 0);
        clickblock = in.getIntExtra("block", 0);
        position = in.getStringExtra("pos");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        chatlist.setLayoutManager(layoutManager);


        usertextname.setText(clickname);
        if (clickblock == 1) {
            findViewById(R.id.recyclerlayout).setVisibility(View.GONE);
            findViewById(R.id.chatlayout).setVisibility(View.GONE);
            findViewById(R.id.sendlayout).setVisibility(View.GONE);
            findViewById(R.id.unblocklayout).setVisibility(View.VISIBLE);
        }


        fileupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });
        notify_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        chatmsged.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().startsWith(" ")) {
                    String trimmed = s.toString().replaceAll("^ +", "");
                    if (!s.toString().equals(trimmed)) {
                        chatmsged.setText(trimmed);
                        chatmsged.setSelection(trimmed.length());
                    }
                }
            }
        });
        chatRecyclerAdapter = new ChatAdapter(this, chatArrayList, this);
        chatlist.setAdapter(chatRecyclerAdapter);

        // A non-null searchkey means the opened chat is a group
        ValueEventListener valueEventListener1 = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                dataSnapshot.getValue();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    searchkey = ds.getKey();
                }
                getMessage();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).child("group").orderByKey().equalTo(clickid).addValueEventListener(valueEventListener1);

        sendbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatmsged.getText().toString().trim().length() == 0) {
                } else {
                    if (searchkey != null) {
                        sendMessageTogroup();
                    } else {
                        sendMessageToOther();
                    }
                    chatmsged.setText("");
                }

            }
        });

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (searchkey != null) {
                    FirebaseDatabase.getInstance().getReference(Config.chatting).child(clickid)
                            .child("msg")
                            .orderByKey()
                            .endAt(oldestPostId)
                            .limitToLast(10)
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    oldestPostId = "";
                                    for (DataSnapshot d : snapshot.getChildren()) {

                                        if (oldestPostId.equals("")) {
                                            oldestPostId = d.getKey();
                                            Log.e("here is the dataRefresh", oldestPostId);
                                        }
                                        if (d.child(pref_master.getUID()).child("DeleteStatus").getValue() == null) {
                                            ChatModel model = new ChatModel(
                                                    String.valueOf(d.child("sender").getValue()),
                                                    String.valueOf(d.child("senderemail").getValue()),
                                                    String.valueOf(d.child("message").getValue()),
                                                    Long.valueOf(String.valueOf(d.child("timestamp").getValue())),
                                                    String.valueOf(d.child("chatid").getValue()),
                                                    String.valueOf(d.child("downloadUrl").getValue())
                                            );
                                            model.setChatroomid(clickid);
                                            chatArrayListRefresh.add(model);
                                            if (searchkey != null) {
                                                adduser.setVisibility(View.GONE);
                                            } else {
                                                if (chatArrayList.size() >= 1) {
                                                }
                                            }
                                        }
                                    }
                                    // the last entry is the oldest message already shown
                                    if (chatArrayListRefresh.size() != 0) {
                                        chatArrayListRefresh.remove(chatArrayListRefresh.size() - 1);
                                    }
                                    for (int i = chatArrayListRefresh.size() - 1; i >= 0; i--) {
                                        chatArrayList.add(chatArrayListRefresh.get(i));
                                    }
                                    chatRecyclerAdapter.notifyDataSetChanged();
                                    swipe.setRefreshing(false);
                                    chatArrayListRefresh.clear();

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });

                } else {
                    FirebaseDatabase.getInstance().getReference(Config.chatting)
                            .child(chatkey)
                            .child("msg").orderByKey()
                            .endAt(oldestPostId)
                            .limitToLast(10)
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    oldestPostId = "";
                                    for (DataSnapshot d : snapshot.getChildren()) {
                                        if (oldestPostId.equals("")) {
                                            oldestPostId = d.getKey();
                                            Log.e("here is the dataRefresh", oldestPostId);
                                        }
                                        if (d.child(pref_master.getUID()).child("DeleteStatus").getValue() == null) {
                                            ChatModel model = new ChatModel(
                                                    String.valueOf(d.child("sender").getValue()),
                                                    String.valueOf(d.child("senderemail").getValue()),
                                                    String.valueOf(d.child("message").getValue()),
                                                    Long.valueOf(String.valueOf(d.child("timestamp").getValue())),
                                                    String.valueOf(d.child("chatid").getValue()),
                                                    String.valueOf(d.child("downloadUrl").getValue())
                                            );
                                            model.setChatroomid(chatkey);
                                            chatArrayListRefresh.add(model);
                                            if (searchkey != null) {
                                                adduser.setVisibility(View.GONE);
                                            } else {
                                                if (chatArrayList.size() >= 1) {
                                                }
                                            }
                                        }


                                    }
                                    if (chatArrayListRefresh.size() != 0) {
                                        chatArrayListRefresh.remove(chatArrayListRefresh.size() - 1);
                                    }

                                    for (int i = chatArrayListRefresh.size() - 1; i >= 0; i--) {
                                        chatArrayList.add(chatArrayListRefresh.get(i));
                                    }

                                    chatRecyclerAdapter.notifyDataSetChanged();
                                    swipe.setRefreshing(false);
                                    chatArrayListRefresh.clear();

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });

                }


            }
        });
    }


    private void getMessage() {
        Log.e("CliclIDD", clickid);
        valueEventListener = FirebaseDatabase.getInstance().getReference(Config.chat)
                .child(pref_master.getUID()).child("list").child(clickid).child("id").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        chatkey = String.valueOf(snapshot.getValue());
                        Log.e("ChatRoomID", chatkey);
                        chatroomkey = chatkey;

                        if (searchkey != null) {
                            valueEventListener2 = FirebaseDatabase.getInstance().getReference(Config.chatting).child(clickid)
                                    .child("msg")
                                    .limitToLast(10)
                                    .addValueEventListener(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                            chatArrayList.clear();
                                            oldestPostId = "";
                                            for (DataSnapshot d : snapshot.getChildren()) {
                                                if (oldestPostId.equals("")) {
                                                    oldestPostId = d.getKey();
                                                    Log.e("here is the data==>>", oldestPostId);
                                                }
                                                if (d.child(pref_master.getUID()).child("DeleteStatus").getValue() == null) {

                                                    ChatModel model = new ChatModel(
                                                            String.valueOf(d.child("sender").getValue()),
                                                            String.valueOf(d.child("senderemail").getValue()),
                                                            String.valueOf(d.child("message").getValue()),
                                                            Long.valueOf(String.valueOf(d.child("timestamp").getValue())),
                                                            String.valueOf(d.child("chatid").getValue()),
                                                            String.valueOf(d.child("downloadUrl").getValue())
                                                    );
                                                    model.setChatroomid(clickid);
                                                    chatArrayList.add(model);
                                                    chatRecyclerAdapter.notifyDataSetChanged();
                                                    if (searchkey != null) {
                                                        adduser.setVisibility(View.GONE);
                                                    } else {
                                                        if (chatArrayList.size() >= 1) {
                                                        }
                                                    }
                                                }
                                            }

                                            Collections.reverse(chatArrayList);
                                            chatRecyclerAdapter.notifyDataSetChanged();
                                            for (int i = 0; i < chatArrayList.size(); i++) {
                                                chatlist.smoothScrollToPosition(0);
                                            }


                                        }


                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {

                                        }
                                    });

                        } else {
                            valueEventListener2 = FirebaseDatabase.getInstance().getReference(Config.chatting)
                                    .child(chatkey)
                                    .child("msg").limitToLast(10)
                                    .addValueEventListener(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                            chatArrayList.clear();
                                            oldestPostId = "";

                                            // mark the conversation as read
                                            FirebaseDatabase.getInstance().getReference(Config.chat)
                                                    .child(pref_master.getUID()).child("list")
                                                    .child(clickid).child("unread").addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                    Log.e("UnRead", snapshot.getValue() + "");
                                                    if (snapshot.getValue() != null) {
                                                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                                        notificationManager.cancel(Integer.parseInt(clickid));
                                                        FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                .child(pref_master.getUID()).child("list")
                                                                .child(clickid).child("unread").setValue(0);
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError error) {

                                                }
                                            });
                                            for (DataSnapshot d : snapshot.getChildren()) {
                                                if (oldestPostId.equals("")) {
                                                    oldestPostId = d.getKey();
                                                    Log.e("here is the data==>>", oldestPostId
                                                    );
                                                }
                                                if (d.child(pref_master.getUID()).child("DeleteStatus").getValue() == null) {
                                                    if (d.child("sender").getValue() != null &&
                                                            d.child("senderemail").getValue() != null &&
                                                            d.child("message").getValue() != null &&
                                                            d.child("timestamp").getValue() != null &&
                                                            d.child("chatid").getValue() != null &&
                                                            d.child("downloadUrl").getValue() != null) {
                                                        ChatModel model = new ChatModel(String.valueOf(d.child("sender").getValue()), String.valueOf(d.child("senderemail").getValue()), String.valueOf(d.child("message").getValue()), Long.valueOf(String.valueOf(d.child("timestamp").getValue())), String.valueOf(d.child("chatid").getValue()), String.valueOf(d.child("downloadUrl").getValue()));
                                                        model.setChatroomid(chatkey);
                                                        chatArrayList.add(model);
                                                        chatRecyclerAdapter.notifyDataSetChanged();
                                                        if (searchkey != null) {
                                                            adduser.setVisibility(View.GONE);
                                                        } else {
                                                            if (chatArrayList.size() >= 1) {
                                                                menu.setVisibility(View.VISIBLE);
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    if (d.child(pref_master.getUID()).child("DeleteStatus").getValue().equals("1")) {
                                                        scrollstop = 1;

                                                    }

                                                }


                                            }
                                            Collections.reverse(chatArrayList);
                                            chatRecyclerAdapter.notifyDataSetChanged();
                                            for (int i = 0; i < chatArrayList.size(); i++) {
                                                chatlist.scrollToPosition(0);
                                            }

                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {

                                        }
                                    });

                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    private void sendMessageToOther() {
        chatArrayList.clear();
        msg = chatmsged.getText().toString();
        key = FirebaseDatabase.getInstance().getReference(Config.chatting).child(clickid).child(pref_master.getUID()).child("msg").push().getKey();
        FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).child("list").child(clickid).child("id").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                listvalue = String.valueOf(snapshot.getValue());
                if (getimage) {
                    getimage = false;
                    // no chat room yet: create one for both users first
                    if (snapshot.getValue() == null) {

                        key = FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).child("list").push().getKey();
                        FirebaseDatabase.getInstance().getReference(Config.chat).
                                child(pref_master.getUID()).
                                child("list").
                                child(clickid).
                                child("id").setValue(key).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                FirebaseDatabase.getInstance().getReference(Config.chat).
                                        child(clickid).
                                        child("list").
                                        child(pref_master.getUID()).
                                        child("id").setValue(key).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {
                                        FirebaseDatabase.getInstance().getReference(Config.chat)
                                                .child(pref_master.getUID()).child("list")
                                                .child(clickid).child("name").setValue(clickname).addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void unused) {
                                                FirebaseDatabase.getInstance().getReference(Config.chat)
                                                        .child(clickid).child("list")
                                                        .child(pref_master.getUID()).child("name").setValue(pref_master.getEmail()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void unused) {
                                                        newchatkey = FirebaseDatabase.getInstance().getReference(Config.chatting).child(key).child("msg").push().getKey();
                                                        imageid = newchatkey;
                                                        ChatModel model = new ChatModel(pref_master.getUID(), pref_master.getEmail(), msg, System.currentTimeMillis(), newchatkey, DownloadUrl);
                                                        FirebaseDatabase.getInstance().getReference(Config.chatting).
                                                                child(key)
                                                                .child("msg")
                                                                .child(String.valueOf(newchatkey)).setValue(model).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void unused) {
                                                                FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                        .child(pref_master.getUID()).child("list")
                                                                        .child(clickid).child("lastmsg").setValue("Photo").addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                    @Override
                                                                    public void onSuccess(Void unused) {
                                                                        FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                .child(pref_master.getUID()).child("list")
                                                                                .child(clickid).child("time").setValue(System.currentTimeMillis()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                            @Override
                                                                            public void onSuccess(Void unused) {
                                                                                FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                        .child(clickid).child("list")
                                                                                        .child(pref_master.getUID()).child("lastmsg").setValue("Photo").addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                    @Override
                                                                                    public void onSuccess(Void unused) {
                                                                                        FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                                .child(clickid).child("list")
                                                                                                .child(pref_master.getUID()).child("time").setValue(System.currentTimeMillis()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                            @Override
                                                                                            public void onSuccess(Void unused) {
                                                                                                FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                                        .child(pref_master.getUID()).child("list")
                                                                                                        .child(clickid)
                                                                                                        .child("pic").setValue(clickpic).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                                    @Override
                                                                                                    public void onSuccess(Void unused) {
                                                                                                        FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                                                .child(clickid).child("list")
                                                                                                                .child(pref_master.getUID()).child("pic").setValue(pref_master.getPic()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                                            @Override
                                                                                                            public void onSuccess(Void unused) {
                                                                                                                FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).child("list").child(clickid)
                                                                                                                        .child("status").setValue(clickstatus).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                                                    @Override
                                                                                                                    public void onSuccess(Void unused) {
                                                                                                                        FirebaseDatabase.getInstance().getReference(Config.chat).child(clickid).child("list").child(pref_master.getUID())
                                                                                                                                .child("status").setValue(1).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                                                            @Override
                                                                                                                            public void onSuccess(Void unused) {
                                                                                                                                FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                                                                        .child(clickid).child("list")
                                                                                                                                        .child(pref_master.getUID()).child("unread").addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                    @Override
                                                                                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                        Log.e("UnRead", snapshot.getValue() + "");
                                                                                                                                        if (snapshot.getValue() == null) {
                                                                                                                                            FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                                                                                    .child(clickid).child("list")
                                                                                                                                                    .child(pref_master.getUID()).child("unread").setValue(1).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                                                                                @Override
                                                                                                                                                public void onSuccess(Void unused) {
                                                                                                                                                    new Handler().postDelayed(new Runnable() {
                                                                                                                                                        @Override
                                                                                                                                                        public void run() {
                                                                                                                                                            FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                                                                                                    .child(clickid).child("list")
                                                                                                                                                                    .child(pref_master.getUID()).child("deliver").setValue(1);
                                                                                                                                                        }
                                                                                                                                                    }, 500);
                                                                                                                                                }
                                                                                                                                            });

                                                                                                                                        } else {

                                                                                                                                            long value = (long) snapshot.getValue();
                                                                                                                                            FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                                                                                    .child(clickid).child("list")
                                                                                                                                                    .child(pref_master.getUID()).child("unread").setValue(value + 1).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                                                                                @Override
                                                                                                                                                public void onSuccess(Void unused) {
                                                                                                                                                    new Handler().postDelayed(new Runnable() {
                                                                                                                                                        @Override
                                                                                                                                                        public void run() {
                                                                                                                                                            FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                                                                                                    .child(clickid).child("list")
                                                                                                                                                                    .child(pref_master.getUID()).child("deliver").setValue(1);
                                                                                                                                                        }
                                                                                                                                                    }, 500);

                                                                                                                                                }
                                                                                                                                            });

                                                                                                                                        }

                                                                                                                                    }

                                                                                                                                    @Override
                                                                                                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                                                                                                    }
                                                                                                                                });

                                                                                                                                oldestPostId = "";
                                                                                                                            }
                                                                                                                        });
                                                                                                                    }
                                                                                                                });
                                                                                                            }
                                                                                                        });
                                                                                                    }
                                                                                                });
                                                                                            }
                                                                                        });
                                                                                    }
                                                                                });
                                                                            }
                                                                        });
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    } else {
                        newchatkey = FirebaseDatabase.getInstance().getReference(Config.chatting).child(String.valueOf(snapshot.getValue())).child("msg").push().getKey();
                        imageid = newchatkey;
                        ChatModel model = new ChatModel(pref_master.getUID(), pref_master.getEmail(), msg, System.currentTimeMillis(), newchatkey, DownloadUrl);
                        FirebaseDatabase.getInstance().getReference(Config.chatting)
                                .child(String.valueOf(snapshot.getValue()))
                                .child("msg")
                                .child(String.valueOf(newchatkey)).setValue(model).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                FirebaseDatabase.getInstance().getReference(Config.chat)
                                        .child(pref_master.getUID()).child("list")
                                        .child(clickid).child("lastmsg").setValue("Photo").addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {
                                        FirebaseDatabase.getInstance().getReference(Config.chat)
                                                .child(pref_master.getUID()).child("list")
                                                .child(clickid).child("time").setValue(System.currentTimeMillis()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void unused) {
                                                FirebaseDatabase.getInstance().getReference(Config.chat)
                                                        .child(clickid).child("list")
                                                        .child(pref_master.getUID()).child("lastmsg").setValue("Photo").addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void unused) {
                                                        FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                .child(clickid).child("list")
                                                                .child(pref_master.getUID()).child("time").setValue(System.currentTimeMillis()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void unused) {
                                                                FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                        .child(clickid).child("list")
                                                                        .child(pref_master.getUID()).child("unread").addListenerForSingleValueEvent(new ValueEventListener() {
                                                                    @Override
                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                        Log.e("UnRead", snapshot.getValue() + "");
                                                                        if (snapshot.getValue() == null) {
                                                                            FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                    .child(clickid).child("list")
                                                                                    .child(pref_master.getUID()).child("unread").setValue(1).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                @Override
                                                                                public void onSuccess(Void unused) {
                                                                                    new Handler().postDelayed(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                                    .child(clickid).child("list")
                                                                                                    .child(pref_master.getUID()).child("deliver").setValue(1);
                                                                                        }
                                                                                    }, 500);
                                                                                }
                                                                            });

                                                                        } else {

                                                                            long value = (long) snapshot.getValue();
                                                                            FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                    .child(clickid).child("list")
                                                                                    .child(pref_master.getUID()).child("unread").setValue(value + 1).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                @Override
                                                                                public void onSuccess(Void unused) {
                                                                                    new Handler().postDelayed(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                                    .child(clickid).child("list")
                                                                                                    .child(pref_master.getUID()).child("deliver").setValue(1);
                                                                                        }
                                                                                    }, 500);

                                                                                }
                                                                            });

                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                                    }
                                                                });

                                                                oldestPostId = "";
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                } else {
                    if (snapshot.getValue() == null) {

                        key = FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).child("list").push().getKey();
                        FirebaseDatabase.getInstance().getReference(Config.chat).
                                child(pref_master.getUID()).
                                child("list").
                                child(clickid).
                                child("id").setValue(key).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                FirebaseDatabase.getInstance().getReference(Config.chat).
                                        child(clickid).
                                        child("list").
                                        child(pref_master.getUID()).
                                        child("id").setValue(key).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {
                                        FirebaseDatabase.getInstance().getReference(Config.chat)
                                                .child(pref_master.getUID()).child("list")
                                                .child(clickid).child("name").setValue(clickname).addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void unused) {
                                                FirebaseDatabase.getInstance().getReference(Config.chat)
                                                        .child(clickid).child("list")
                                                        .child(pref_master.getUID()).child("name").setValue(pref_master.getEmail()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void unused) {
                                                        newchatkey = FirebaseDatabase.getInstance().getReference(Config.chatting).child(key).child("msg").push().getKey();
                                                        ChatModel model = new ChatModel(pref_master.getUID(), pref_master.getEmail(), msg, System.currentTimeMillis(), newchatkey, "");
                                                        FirebaseDatabase.getInstance().getReference(Config.chatting).
                                                                child(key)
                                                                .child("msg")
                                                                .child(String.valueOf(newchatkey)).setValue(model).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void unused) {
                                                                FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                        .child(pref_master.getUID()).child("list")
                                                                        .child(clickid).child("lastmsg").setValue(msg).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                    @Override
                                                                    public void onSuccess(Void unused) {
                                                                        FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                .child(pref_master.getUID()).child("list")
                                                                                .child(clickid).child("time").setValue(System.currentTimeMillis()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                            @Override
                                                                            public void onSuccess(Void unused) {
                                                                                FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                        .child(clickid).child("list")
                                                                                        .child(pref_master.getUID()).child("lastmsg").setValue(msg).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                    @Override
                                                                                    public void onSuccess(Void unused) {
                                                                                        FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                                .child(clickid).child("list")
                                                                                                .child(pref_master.getUID()).child("time").setValue(System.currentTimeMillis()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                            @Override
                                                                                            public void onSuccess(Void unused) {
                                                                                                FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                                        .child(pref_master.getUID()).child("list")
                                                                                                        .child(clickid)
                                                                                                        .child("pic").setValue(clickpic).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                                    @Override
                                                                                                    public void onSuccess(Void unused) {
                                                                                                        FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                                                .child(clickid).child("list")
                                                                                                                .child(pref_master.getUID()).child("pic").setValue(pref_master.getPic()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                                            @Override
                                                                                                            public void onSuccess(Void unused) {
                                                                                                                FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).child("list").child(clickid)
                                                                                                                        .child("status").setValue(clickstatus).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                                                    @Override
                                                                                                                    public void onSuccess(Void unused) {
                                                                                                                        FirebaseDatabase.getInstance().getReference(Config.chat).child(clickid).child("list").child(pref_master.getUID())
                                                                                                                                .child("status").setValue(1).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                                                            @Override
                                                                                                                            public void onSuccess(Void unused) {
                                                                                                                                FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                                                                        .child(clickid).child("list")
                                                                                                                                        .child(pref_master.getUID()).child("unread").addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                    @Override
                                                                                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                        Log.e("UnRead", snapshot.getValue() + "");
                                                                                                                                        if (snapshot.getValue() == null) {
                                                                                                                                            FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                                                                                    .child(clickid).child("list")
                                                                                                                                                    .child(pref_master.getUID()).child("unread").setValue(1).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                                                                                @Override
                                                                                                                                                public void onSuccess(Void unused) {
                                                                                                                                                    new Handler().postDelayed(new Runnable() {
                                                                                                                                                        @Override
                                                                                                                                                        public void run() {
                                                                                                                                                            FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                                                                                                    .child(clickid).child("list")
                                                                                                                                                                    .child(pref_master.getUID()).child("deliver").setValue(1);
                                                                                                                                                        }
                                                                                                                                                    }, 500);


                                                                                                                                                }
                                                                                                                                            });

                                                                                                                                        } else {

                                                                                                                                            long value = (long) snapshot.getValue();
                                                                                                                                            FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                                                                                    .child(clickid).child("list")
                                                                                                                                                    .child(pref_master.getUID()).child("unread").setValue(value + 1).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                                                                                @Override
                                                                                                                                                public void onSuccess(Void unused) {
                                                                                                                                                    new Handler().postDelayed(new Runnable() {
                                                                                                                                                        @Override
                                                                                                                                                        public void run() {
                                                                                                                                                            FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                                                                                                    .child(clickid).child("list")
                                                                                                                                                                    .child(pref_master.getUID()).child("deliver").setValue(1);
                                                                                                                                                        }
                                                                                                                                                    }, 500);

                                                                                                                                                }
                                                                                                                                            });

                                                                                                                                        }

                                                                                                                                    }

                                                                                                                                    @Override
                                                                                                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                                                                                                    }
                                                                                                                                });

                                                                                                                                oldestPostId = "";
                                                                                                                            }
                                                                                                                        });
                                                                                                                    }
                                                                                                                });
                                                                                                            }
                                                                                                        });
                                                                                                    }
                                                                                                });
                                                                                            }
                                                                                        });
                                                                                    }
                                                                                });
                                                                            }
                                                                        });
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    } else {
                        FirebaseDatabase.getInstance().getReference(Config.chat)
                                .child(pref_master.getUID()).child("list")
                                .child(clickid).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (snapshot.child("pic").getValue() == null) {
                                    FirebaseDatabase.getInstance().getReference(Config.chat)
                                            .child(pref_master.getUID()).child("list")
                                            .child(clickid).child("pic").setValue(clickpic);
                                }
                                if (snapshot.child("name").getValue() == null) {
                                    FirebaseDatabase.getInstance().getReference(Config.chat)
                                            .child(pref_master.getUID()).child("list")
                                            .child(clickid).child("name").setValue(clickname);
                                }
                                if (snapshot.child("status").getValue() == null) {
                                    FirebaseDatabase.getInstance().getReference(Config.chat)
                                            .child(pref_master.getUID()).child("list")
                                            .child(clickid).child("status").setValue(clickstatus);
                                }

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                        newchatkey = FirebaseDatabase.getInstance().getReference(Config.chatting).child(String.valueOf(snapshot.getValue())).child("msg").push().getKey();
                        ChatModel model = new ChatModel(pref_master.getUID(), pref_master.getEmail(), msg, System.currentTimeMillis(), newchatkey, "");
                        FirebaseDatabase.getInstance().getReference(Config.chatting)
                                .child(String.valueOf(snapshot.getValue()))
                                .child("msg")
                                .child(String.valueOf(newchatkey)).setValue(model).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                FirebaseDatabase.getInstance().getReference(Config.chat)
                                        .child(pref_master.getUID()).child("list")
                                        .child(clickid).child("lastmsg").setValue(msg).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {
                                        FirebaseDatabase.getInstance().getReference(Config.chat)
                                                .child(pref_master.getUID()).child("list")
                                                .child(clickid).child("time").setValue(System.currentTimeMillis()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void unused) {
                                                FirebaseDatabase.getInstance().getReference(Config.chat)
                                                        .child(clickid).child("list")
                                                        .child(pref_master.getUID()).child("lastmsg").setValue(msg).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void unused) {
                                                        FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                .child(clickid).child("list")
                                                                .child(pref_master.getUID()).child("time").setValue(System.currentTimeMillis()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void unused) {
                                                                FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                        .child(clickid).child("list")
                                                                        .child(pref_master.getUID()).child("unread").addListenerForSingleValueEvent(new ValueEventListener() {
                                                                    @Override
                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                        Log.e("UnRead", snapshot.getValue() + "");
                                                                        if (snapshot.getValue() == null) {
                                                                            FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                    .child(clickid).child("list")
                                                                                    .child(pref_master.getUID()).child("unread").setValue(1).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                @Override
                                                                                public void onSuccess(Void unused) {
                                                                                    new Handler().postDelayed(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                                    .child(clickid).child("list")
                                                                                                    .child(pref_master.getUID()).child("deliver").setValue(1);
                                                                                        }
                                                                                    }, 500);
                                                                                }
                                                                            });

                                                                        } else {
                                                                            long value = (long) snapshot.getValue();
                                                                            FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                    .child(clickid).child("list")
                                                                                    .child(pref_master.getUID()).child("unread").setValue(value + 1).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                @Override
                                                                                public void onSuccess(Void unused) {
                                                                                    new Handler().postDelayed(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            FirebaseDatabase.getInstance().getReference(Config.chat)
                                                                                                    .child(clickid).child("list")
                                                                                                    .child(pref_master.getUID()).child("deliver").setValue(1);
                                                                                        }
                                                                                    }, 500);

                                                                                }
                                                                            });

                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                                    }
                                                                });
                                                                oldestPostId = "";
                                                            }
                                                        });

                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        chatRecyclerAdapter.notifyDataSetChanged();
    }


    private void sendMessageTogroup() {
        chatArrayList.clear();
        String msg = chatmsged.getText().toString();
        if (getimage) {
            getimage = false;
            newchatkey = FirebaseDatabase.getInstance().getReference(Config.chatting).child(clickid).child("msg").push().getKey();
            ChatModel model = new ChatModel(pref_master.getUID(), pref_master.getEmail(), msg, System.currentTimeMillis(), newchatkey, DownloadUrl);
            FirebaseDatabase.getInstance().getReference(Config.chatting).child(clickid)
                    .child("msg").child(String.valueOf(newchatkey)).setValue(model);
            FirebaseDatabase.getInstance().getReference(Config.chatting).
                    child(clickid).child("lastmsg").setValue(DownloadUrl);
            FirebaseDatabase.getInstance().getReference(Config.chatting).
                    child(clickid).child("time").setValue(System.currentTimeMillis());

        } else {
            newchatkey = FirebaseDatabase.getInstance().getReference(Config.chatting).child(clickid).child("msg").push().getKey();
            ChatModel model = new ChatModel(pref_master.getUID(), pref_master.getEmail(), msg, System.currentTimeMillis(), newchatkey, "");
            FirebaseDatabase.getInstance().getReference(Config.chatting).child(clickid)
                    .child("msg").child(String.valueOf(newchatkey)).setValue(model);
            FirebaseDatabase.getInstance().getReference(Config.chatting).
                    child(clickid).child("lastmsg").setValue(msg);
            FirebaseDatabase.getInstance().getReference(Config.chatting).
                    child(clickid).child("time").setValue(System.currentTimeMillis());

        }
        chatRecyclerAdapter.notifyDataSetChanged();


    }

    public String getFileExtension(Uri uri) {
        ContentResolver cR = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cR.getType(uri));
    }

    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }


    @Override
    public void onItemClick(int position, String url, ImageView imageView) {
        Intent in = new Intent(this, FullImage.class);
        in.putExtra(EXTRA_IMAGE_URL, url);
        in.putExtra(EXTRA_IMAGE_TRANSITION_NAME, ViewCompat.getTransitionName(imageView));

        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(MainActivity.this,
                imageView,
                ViewCompat.getTransitionName(imageView));

        startActivity(in, optionsCompat.toBundle());
    }

    private void uploadFile() {
        //if there is a file to upload
        if (filePath != null) {

            Long Date = System.currentTimeMillis();

            final StorageReference
                    childRef = storageReference.child("uploads/" + Date + "." + getFileExtension(filePath));

            if (searchkey != null) {
                sendMessageTogroup();
            } else {
                sendMessageToOther();
            }
            //uploading the image
            UploadTask uploadTask = childRef.putFile(filePath);


            uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    taskSnapshot.getBytesTransferred();
                    taskSnapshot.getTotalByteCount();
                }
            }).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return childRef.getDownloadUrl();
                }
            }).addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    DownloadUrl = uri.toString();
                    if (searchkey != null) {

                        FirebaseDatabase.getInstance().getReference(Config.chatting)
                                .child(clickid).child("msg").child(String.valueOf(newchatkey))
                                .child("downloadUrl").setValue(DownloadUrl);

                        FirebaseDatabase.getInstance().getReference(Config.chatting).
                                child(clickid).child("lastmsg").setValue(DownloadUrl);
                        FirebaseDatabase.getInstance().getReference(Config.chatting).
                                child(clickid).child("time").setValue(System.currentTimeMillis());
                    } else {

                        Log.e("ImageValue", imageid);
                        FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID())
                                .child("list").child(clickid).child("id").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (snapshot.getValue() != null) {
                                    FirebaseDatabase.getInstance().getReference(Config.chatting)
                                            .child(String.valueOf(snapshot.getValue())).child("msg")
                                            .child(String.valueOf(imageid)).child("downloadUrl")
                                            .setValue(DownloadUrl);

                                    DownloadUrl = "1";
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });


                    }

                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            //displaying error message
                            Toast.makeText(getApplicationContext(), exception.getMessage(), Toast.LENGTH_LONG).show();

                        }
                    });
        }
    }


}
