/*
 * Shows the other members whose status under Config.chat is "1" and whose email contains the
 * search text. Two sources feed one method. A Firebase listener stores the latest snapshot in
 * members, and a TextWatcher on the host activity's edsearch field stores the query. Each of them
 * calls showOnline, which rebuilds the adapter's list from both. onDestroyView detaches both
 * listeners, so a destroyed view gets no more updates.
 */
package com.solroren.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.solroren.Adapter.FavNameAdapter;
import com.solroren.Contoller.Config;
import com.solroren.Contoller.Pref_Master;
import com.solroren.Model.NameListModel;
import com.solroren.R;

import java.util.ArrayList;

/**
 * Lists the other members who are online (status 1), kept live by a listener on Config.chat and
 * narrowed to the names that contain the text in the home screen's search field.
 */
public class OnlineFragment extends Fragment {
    RecyclerView namelist;
    private ArrayList<NameListModel> nameListArrayList = new ArrayList<>();
    FavNameAdapter nameAdapter;
    Context context;
    Pref_Master pref_master;
    /**
     * The last snapshot of the whole chat node; null until the first onDataChange, and showOnline
     * then shows an empty list.
     */
    DataSnapshot members;
    /**
     * The empty string matches every name, because contains("") is true.
     */
    String search = "";
    TextWatcher searchWatcher;
    ValueEventListener valueEventListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);
        context = getActivity();
        namelist = view.findViewById(R.id.namelist);
        pref_master = new Pref_Master(context);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayout.VERTICAL);
        namelist.setLayoutManager(mLayoutManager);
        namelist.addItemDecoration(new DividerItemDecoration(context, mLayoutManager.getOrientation()));
        nameAdapter = new FavNameAdapter(context, nameListArrayList);
        // Overrides the adapter's default "2", so rows opened from this page pass "0" as the pos
        // extra.
        nameAdapter.pos = "0";
        namelist.setAdapter(nameAdapter);

        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed and lowercased once here; names are lowercased per comparison, so "
                // Foo" matches any email containing "foo".
                search = s.toString().trim().toLowerCase();
                showOnline();
            }
        };
        ((EditText) getActivity().findViewById(R.id.edsearch)).addTextChangedListener(searchWatcher);
        // addValueEventListener returns the listener it was given; keeping it lets onDestroyView
        // detach that same instance.
        valueEventListener = FirebaseDatabase.getInstance().getReference(Config.chat).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Keeping the snapshot lets a later search rerun the filter without reading the
                // database again.
                members = dataSnapshot;
                showOnline();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((EditText) getActivity().findViewById(R.id.edsearch)).removeTextChangedListener(searchWatcher);
        // The listener is removed from the same path it was added to; removing it elsewhere would
        // leave it attached.
        FirebaseDatabase.getInstance().getReference(Config.chat).removeEventListener(valueEventListener);
    }

    private void showOnline() {
        // Cleared and refilled in place, because the adapter holds this same ArrayList.
        nameListArrayList.clear();
        if (members != null) {
            for (DataSnapshot member : members.getChildren()) {
                // The displayed name is the email child; String.valueOf turns a missing email into
                // "null", so the null check below is what drops such entries.
                String name = String.valueOf(member.child("email").getValue());
                // Skips the logged-in member's own key, entries without an email, and any status
                // other than "1". The status is compared as text, so a stored number 1 and a
                // string "1" both pass.
                if (!pref_master.getUID().equals(member.getKey()) && member.child("email").getValue() != null
                        && "1".equals(String.valueOf(member.child("status").getValue()))
                        && name.toLowerCase().contains(search)) {
                    NameListModel nameListModel = new NameListModel();
                    nameListModel.setName(name);
                    nameListModel.setId(member.getKey());
                    nameListModel.setPic(String.valueOf(member.child("pic").getValue()));
                    // Every kept entry passed the status check, so the adapter draws the online
                    // dot.
                    nameListModel.setStatus(1);
                    nameListArrayList.add(nameListModel);
                }
            }
        }
        nameAdapter.notifyDataSetChanged();
    }
}
