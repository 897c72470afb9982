/*
 * Hosts a three-page chat screen with custom tabs, a search header, a logout menu and a check for
 * a newer app release. onCreate wires everything in a fixed order. It reads the intent extras and
 * the installed version, then fills any missing fields in the user's chat node from locally stored
 * profile values. After that it builds the pager, links the tabs to it, styles them and starts the
 * version request. The page order set in setupViewPager (0 Online, 1 My Chat, 2 Favourite) is
 * shared by the tab styling, the position extra and the page-change callback.
 */
package com.solroren.Activity;

import android.animation.Animator;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.solroren.Contoller.Common;
import com.solroren.Contoller.Config;
import com.solroren.Contoller.Connection;
import com.solroren.Contoller.DialogBox;
import com.solroren.Contoller.Pref_Master;
import com.solroren.Fragments.ChatFragment;
import com.solroren.Fragments.FavouriteFragment;
import com.solroren.Fragments.OnlineFragment;
import com.solroren.Interface.onScroll;
import com.solroren.R;
import com.solroren.response.UpdateProfileResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatViewPager extends AppCompatActivity {
    Context context= this;
    TabLayout tabLayout;
    ViewPager viewPager;
    ViewPagerAdapter adapter;
    onScroll onScroll;
    ImageView menu,searchbtn;
    EditText edsearch;
    RelativeLayout newheader,header;
    /**
     * Lets a fragment register the one callback fired when page 0 or page 2 is selected. A later
     * call replaces the earlier listener, and until one is set, page changes reach no one.
     */
    public void setOnScroll(onScroll onScroll) {
        this.onScroll = onScroll;
    }
    FrameLayout frameLayout;
    ProgressDialog progressDialog;
    /**
     * Set by the first Back press and cleared 2000 ms later by a posted Runnable. A second press
     * inside that window lets the activity close.
     */
    boolean doubleBackToExitPressedOnce = false;
    RadioGroup radioGroup;
    String clickid, position;
    UpdateProfileResp updateProfileResp;
    String version;
    /**
     * Opens the store details page for this package with an ACTION_VIEW intent. It is handed to
     * DialogBox.setUpdate when the server's version differs from the installed one.
     */
    Runnable openStore = new Runnable() {
        @Override
        public void run() {
            Intent browse = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.solroren"));

            startActivity(browse);
        }
    };
    PopupMenu popup;
    Pref_Master pref_master;

    @Override
    public void onBackPressed() {
        // Example: Back at 0 s shows the toast and sets the flag. Back again at 1.5 s finds the
        // flag true and runs the default close. Back at 2.5 s finds it already reset and shows the
        // toast again.
        if (doubleBackToExitPressedOnce) {

            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;

            }
        }, 2000);
    }

    /**
     * Tag of the dispatcher job cancelled at logout. Cancellation matches by tag, so it must equal
     * the tag used when that job was scheduled.
     */
    public static final String Job_tag = "my_job_tag";
    JobScheduler jobScheduler;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_view_pager);
        try {
            // versionName of the installed package, compared later with the server's version
            // string. If the lookup fails it stays null; since equals(null) is false, the update
            // dialog is then shown whenever a response with data arrives.
            version = context.getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        pref_master = new Pref_Master(context);
        Log.e("MyID", pref_master.getUID());

        viewPager = findViewById(R.id.noti_viewpager);
        frameLayout = findViewById(R.id.frame_home);
        newheader = findViewById(R.id.newheader);
        searchbtn = findViewById(R.id.searchbtn);
        header = findViewById(R.id.header);
        edsearch = findViewById(R.id.edsearch);
        menu = findViewById(R.id.menu);
        radioGroup = findViewById(R.id.radioGroup);
        // Both extras are optional. When present, position picks the starting page in
        // setupTabIcons and must hold a decimal integer, because Integer.parseInt throws
        // NumberFormatException on anything else.
        Intent i = getIntent();
        if (i != null) {
            clickid = i.getStringExtra("id");
            position = i.getStringExtra("pos");

        }
        // Display width in pixels. At 480 or less, the menu icon is re-anchored to the right edge,
        // vertically centred and given fixed margins; the same threshold shrinks the tab labels in
        // setupTabIcons.
        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        int w = wm.getDefaultDisplay().getWidth();
        if (w <= 480) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(menu.getLayoutParams());
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.setMargins(10, 15, 15, 15);
            menu.setLayoutParams(params);
        }

        // Fill in any profile fields still missing from this user's chat node
        FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Only absent children are written, each with its own setValue, so values
                        // already on the server are never overwritten and a partly filled node is
                        // completed field by field. The node is read once, so later server changes
                        // do not re-run these checks.
                        if (dataSnapshot.child("category").getValue() == null) {
                            FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).
                                    child("category").setValue(pref_master.getCategory());
                        }
                        if (dataSnapshot.child("company_name").getValue() == null) {
                            FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).
                                    child("company_name").setValue(pref_master.getCompany_name());
                        }
                        if (dataSnapshot.child("company_type").getValue() == null) {
                            // Stored as a number rather than a string.
                            FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).
                                    child("company_type").setValue(pref_master.getType_id());
                        }
                        if (dataSnapshot.child("country").getValue() == null) {
                            FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).
                                    child("country").setValue(pref_master.getCountry());
                        }
                        if (dataSnapshot.child("email").getValue() == null) {
                            FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).
                                    child("email").setValue(pref_master.getEmail());
                        }
                        if (dataSnapshot.child("pic").getValue() == null) {
                            FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).
                                    child("pic").setValue(pref_master.getPic());
                        }
                        // A missing status is seeded as 1; logout writes 0 to the same child.
                        if (dataSnapshot.child("status").getValue() == null) {
                            FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).
                                    child("status").setValue(1);
                        }
                        if (dataSnapshot.child("type").getValue() == null) {
                            FirebaseDatabase.getInstance().getReference(Config.chat).child(pref_master.getUID()).
                                    child("type").setValue(pref_master.getType());
                        }
                    }

                    // A cancelled read is ignored, so no defaults are written on that launch.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
        // The adapter must exist before setupWithViewPager below, which builds one tab per page
        // from it.
        setupViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                Log.e("Position", position + "");
                if (position == 0) {
                    if (onScroll != null)
                        onScroll.onScroll();
                } else if (position == 2) {
                    if (onScroll != null)
                        onScroll.onScroll();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The viewpagerlayout params are edited in place. RelativeLayout keeps one anchor per
        // rule, so the later BELOW rule on newheader replaces this one.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.viewpagerlayout).getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, R.id.header);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup = new PopupMenu(ChatViewPager.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.poupup_menuchatlist, popup.getMenu());
                // The first entry of the inflated menu is retitled Logout at runtime. The click
                // handler never checks which item was chosen and always starts the logout
                // sequence.
                MenuItem item = popup.getMenu().getItem(0);
                item.setTitle("Logout");
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // A new dialog is created on each click; it is dismissed on both success
                        // and failure of the status write.
                        ProgressDialog dialog = new ProgressDialog(context);
                        dialog.setMessage("Loading...");

                        dialog.show();
                        // Everything after this write runs only once the status write succeeds.
                        // The local login flag, the notifications and the scheduled job are left
                        // untouched until the server shows the user offline; a refused write
                        // closes the dialog and shows why.
                        FirebaseDatabase.getInstance().getReference(Config.chat).
                                child(pref_master.getUID()).child("status").setValue(0).
                                addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        dialog.dismiss();
                                        pref_master.setLogin("0");
                                        Log.e("LOGINSTATUSCHATVIEW", pref_master.getLogin());
                                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                        // CLEAR_TASK together with NEW_TASK empties the current
                                        // task before the login screen starts, so Back from login
                                        // cannot return here.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                                Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        // Removes every notification this app has posted, then
                                        // cancels the dispatcher job scheduled under Job_tag.
                                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                                        notificationManager.cancelAll();
                                        FirebaseJobDispatcher firebaseJobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getApplicationContext()));
                                        firebaseJobDispatcher.cancel(Job_tag);
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        dialog.dismiss();
                                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });

                        // Returning true marks the click as handled; the logout itself finishes
                        // asynchronously after this returns.
                        return true;
                    }
                });

                popup.show();
            }
        });
        // Replaces the header anchor set above, so the pager starts under the search header.
        // Because onCreate runs before the first layout pass, the edited params take effect at
        // that first layout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.viewpagerlayout).getLayoutParams();
        lp.addRule(RelativeLayout.BELOW, R.id.newheader);

        // Tapping the search field shows the radio group and jumps to page 0, the Online list.
        edsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioGroup.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(0);
            }
        });
        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int cx = newheader.getLeft();
                int cy = newheader.getRight();
                int top = newheader.getTop();
                int finalRadius = Math.max(newheader.getWidth(), newheader.getHeight());

                // The reveal grows from radius 0 over 300 ms with an accelerate-decelerate curve.
                // newheader is made visible before start so that the reveal is drawn.
                Animator anim =
                        ViewAnimationUtils.createCircularReveal(newheader, 710, 0, 0, 710);

                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setDuration(300);
                int finalRadius2 = Math.max(newheader.getWidth(), newheader.getHeight());
                Animator anim1 = ViewAnimationUtils.createCircularReveal(newheader, 710, 0, finalRadius2, 0);
                newheader.setVisibility(View.VISIBLE);
                anim.start();
                viewPager.setCurrentItem(0);
                // Swaps the normal header for the search header and re-anchors the pager below the
                // search header, so the pages do not sit under it.
                header.setVisibility(View.GONE);
                newheader.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.viewpagerlayout).getLayoutParams();
                params.addRule(RelativeLayout.BELOW, R.id.newheader);
            }
        });
        findViewById(R.id.notify_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the notify bar closes this activity rather than opening another screen.
                finish();
            }
        });

        tabLayout = findViewById(R.id.noti_tabs);
        tabLayout.setSmoothScrollingEnabled(true);

        // Creates one tab per adapter page. This must come before setupTabIcons, whose getTabAt(0)
        // to getTabAt(2) calls would otherwise return null.
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        // The version request runs only when a connection is present; without one a toast is shown
        // and no update check happens on this launch.
        if (Connection.isconnection(context)) {
            new AsyVersion().execute();
        } else {
            Toast.makeText(context, "Network Not Available", Toast.LENGTH_SHORT).show();
        }



    }

    /**
     * Puts the given fragment into frame_home in place of whatever is there. commit queues the
     * replacement on the main thread, so the new fragment is not yet attached when this method
     * returns.
     */
    public void setfragment(String tag, Fragment fragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction
                = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_home, fragment);

        fragmentTransaction.commit();


    }

    /**
     * Each call creates fresh fragment instances, and the order of the addFragment calls fixes the
     * page indices that the tabs and the position extra rely on.
     */
    public void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new OnlineFragment(), "Online");
        adapter.addFragment(new ChatFragment(), "My Chat");
        adapter.addFragment(new FavouriteFragment(), "Favourite");
        viewPager.setAdapter(adapter);

    }

    /**
     * Replaces each tab's default view with an inflated layout holding a label and an icon, then
     * keeps their colours in step with selection. The starting styles mark tab 1 as active, which
     * matches the default page chosen at the end.
     */
    private void setupTabIcons() {
        RelativeLayout onlineTab = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.custom_tab1, null);

        TextView onlineText = onlineTab.findViewById(R.id.tab);
        ImageView onlineIcon = onlineTab.findViewById(R.id.img_1);
        onlineText.setText(getResources().getString(R.string.Online));
        onlineText.setTextColor(getResources().getColor(R.color.tabunselected));
        onlineIcon.setImageResource(R.drawable.onlinegrey);
        tabLayout.getTabAt(0).setCustomView(onlineTab);
        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        int w = wm.getDefaultDisplay().getWidth();
        if (w <= 480) {
            onlineText.setTextSize(15);
        }


        RelativeLayout chatTab = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.custom_tab2, null);
        TextView chatText = chatTab.findViewById(R.id.tab);
        ImageView chatIcon = chatTab.findViewById(R.id.img_1);
        chatText.setText(getResources().getString(R.string.Chat));
        chatText.setTextColor(getResources().getColor(R.color.blue));
        chatIcon.setImageResource(R.drawable.chatblue);
        tabLayout.getTabAt(1).setCustomView(chatTab);
        if (w <= 480) {
            chatText.setTextSize(15);
        }

        RelativeLayout favouriteTab = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.custom_tab3, null);
        TextView favouriteText = favouriteTab.findViewById(R.id.tab);
        ImageView favouriteIcon = favouriteTab.findViewById(R.id.img_1);
        favouriteText.setText(getResources().getString(R.string.Favourite));
        favouriteText.setTextColor(getResources().getColor(R.color.tabunselected));
        favouriteIcon.setImageResource(R.drawable.favouritegrey);
        tabLayout.getTabAt(2).setCustomView(favouriteTab);
        if (w <= 480) {
            favouriteText.setTextSize(15);
        }


        // Keeps the tab indicator following swipes, while the selection listener recolours the
        // labels and icons. A selected tab turns blue, and an unselected one takes the
        // tabunselected colour.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    onlineText.setTextColor(getResources().getColor(R.color.blue));
                    onlineIcon.setImageResource(R.drawable.onlinegrey);
                } else if (tab.getPosition() == 1) {
                    chatText.setTextColor(getResources().getColor(R.color.blue));
                    chatIcon.setImageResource(R.drawable.chatblue);
                } else if (tab.getPosition() == 2) {
                    favouriteText.setTextColor(getResources().getColor(R.color.blue));
                    favouriteIcon.setImageResource(R.drawable.favouriteblue);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                if (tab.getPosition() == 0) {
                    onlineText.setTextColor(getResources().getColor(R.color.tabunselected));
                    onlineIcon.setImageResource(R.drawable.onlinegrey);
                } else if (tab.getPosition() == 1) {
                    chatText.setTextColor(getResources().getColor(R.color.tabunselected));
                    chatIcon.setImageResource(R.drawable.chatgrey);
                } else if (tab.getPosition() == 2) {
                    favouriteText.setTextColor(getResources().getColor(R.color.tabunselected));
                    favouriteIcon.setImageResource(R.drawable.favouritegrey);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // With a position extra, that page is shown and all three tabs are restyled explicitly, so
        // the styles match whichever selection callbacks ran. Example: pos "2" shows Favourite,
        // colours its label blue with the blue icon and greys the other two. setCurrentItem clamps
        // to the page range, so pos "5" shows page 2 but matches no branch and keeps the initial
        // styles.
        if (position != null) {

            viewPager.setCurrentItem(Integer.parseInt(position));


            if (Integer.parseInt(position) == 0) {
                onlineText.setTextColor(getResources().getColor(R.color.blue));
                onlineIcon.setImageResource(R.drawable.onlinegrey);
                chatText.setTextColor(getResources().getColor(R.color.tabunselected));
                chatIcon.setImageResource(R.drawable.chatgrey);
                favouriteText.setTextColor(getResources().getColor(R.color.tabunselected));
                favouriteIcon.setImageResource(R.drawable.favouritegrey);
            } else if (Integer.parseInt(position) == 1) {
                chatText.setTextColor(getResources().getColor(R.color.blue));
                chatIcon.setImageResource(R.drawable.chatblue);
                onlineText.setTextColor(getResources().getColor(R.color.tabunselected));
                onlineIcon.setImageResource(R.drawable.onlinegrey);
                favouriteText.setTextColor(getResources().getColor(R.color.tabunselected));
                favouriteIcon.setImageResource(R.drawable.favouritegrey);
            } else if (Integer.parseInt(position) == 2) {
                favouriteText.setTextColor(getResources().getColor(R.color.blue));
                favouriteIcon.setImageResource(R.drawable.favouriteblue);
                onlineText.setTextColor(getResources().getColor(R.color.tabunselected));
                onlineIcon.setImageResource(R.drawable.onlinegrey);
                chatText.setTextColor(getResources().getColor(R.color.tabunselected));
                chatIcon.setImageResource(R.drawable.chatgrey);
            }

        } else {
            // Without the extra, the My Chat page opens, matching the initial tab styles.
            viewPager.setCurrentItem(1);
        }


    }

    /**
     * Keeps two parallel lists that addFragment grows together, so index i gives both the fragment
     * and its tab title. FragmentPagerAdapter keeps created fragments in the manager, so getItem
     * is only asked for pages it has not yet instantiated.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Asks the server for the current release with type=1. It shows the update dialog when the
     * returned version string differs from the installed versionName.
     */
    class AsyVersion extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> param = new HashMap<>();
                param.put("type", "1");
                Log.i("Request parameter", "" + param);
                // Runs on a background thread and stores the response in a field that
                // onPostExecute reads on the main thread. Any exception, including a failed
                // request, is caught and logged.
                updateProfileResp = (UpdateProfileResp) Common.getJson(ChatViewPager.this, Config.check_app_version, param, UpdateProfileResp.class);
                Log.e("ChatViewPager", "AsyVersion : doInBackground : updateProfileResp : " + updateProfileResp.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Log.i("ChatViewPager", "AsyVersion : onPostExecute : start");
            super.onPostExecute(aVoid);
            // The two null checks turn a missing response, or one without data, into a no-op. The
            // comparison is plain string inequality, so any difference shows the dialog: server
            // 2.1 against installed 2.0 prompts, and so would 1.9.
            if (updateProfileResp != null) {
                if (updateProfileResp.data != null) {
                    Log.e("Response", updateProfileResp.data.version + "");
                    Log.e("VersionCode", Build.VERSION.BASE_OS + "");
                    if (!updateProfileResp.data.version.equals(version)) {
                        DialogBox.setUpdate(context, openStore);
                    }
                }
            }
        }


    }
}
