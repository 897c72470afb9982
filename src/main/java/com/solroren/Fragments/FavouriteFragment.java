/*
 * Shows every other user under Config.chat whose profile is complete, as a live list that is
 * rebuilt whenever anything under that node changes. onCreateView sets up the RecyclerView and
 * adapter, then getName attaches a single listener whose handle is kept in valueEventListener.
 * onDestroyView detaches it from the same reference, so the listener lives exactly as long as the
 * view. It also requests external-storage write permission the same way ChatFragment does.
 */
package com.solroren.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class FavouriteFragment extends Fragment{
    RecyclerView namelist;
    /**
     * Row source for nameAdapter; the listener clears and refills it, then notifies the adapter.
     */
    private ArrayList<NameListModel> nameListArrayList = new ArrayList<>();

    FavNameAdapter nameAdapter;
    Context context;
    Pref_Master pref_master;
    /**
     * Request code for the storage permission request; the result is delivered to the host
     * activity.
     */
    int STORAGE_PERMISSION_CODE = 1243;
    public int mJobId = 0;
    ValueEventListener valueEventListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);
        context = getActivity();
        namelist = view.findViewById(R.id.namelist);
        pref_master = new Pref_Master(context);
        requestStorage();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayout.VERTICAL);
        namelist.setLayoutManager(mLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(namelist.getContext(),
                mLayoutManager.getOrientation());
        namelist.addItemDecoration(dividerItemDecoration);

        // The adapter must exist before getName, because the first database callback notifies it.
        nameAdapter = new FavNameAdapter(context, nameListArrayList);
        namelist.setAdapter(nameAdapter);

        getName();
        return view;
    }
    private void getName(){
        // Any change anywhere under Config.chat re-delivers the entire node, and the list is
        // rebuilt from scratch, until the view is destroyed.
        valueEventListener = FirebaseDatabase.getInstance().getReference(Config.chat).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                nameListArrayList.clear();

                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    // Skips the current user's own key and any user missing email, company_name,
                    // type, category, country or status; pic is not required.
                    if (!pref_master.getUID().equals(dataSnapshot1.getKey()) && dataSnapshot1.child("email").getValue()!=null &&
                            dataSnapshot1.child("company_name").getValue()!=null && dataSnapshot1.child("type").getValue()!=null &&
                            dataSnapshot1.child("category").getValue()!=null && dataSnapshot1.child("country").getValue()!=null &&
                            dataSnapshot1.child("status").getValue()!=null) {
                        NameListModel nameListModel = new NameListModel();
                        // The row's display name is the user's email, not a separate name field.
                        nameListModel.setName(String.valueOf(dataSnapshot1.child("email").getValue()));
                        nameListModel.setId(dataSnapshot1.getKey());
                        // When pic is absent, String.valueOf(null) stores the literal text "null"
                        // as the pic.
                        nameListModel.setPic(String.valueOf(dataSnapshot1.child("pic").getValue()));
                        // Status is parsed from its string form, e.g. a stored 0 becomes 0; a
                        // non-integer value would throw NumberFormatException.
                        nameListModel.setStatus(Integer.parseInt(String.valueOf(dataSnapshot1.child("status").getValue())));
                        nameListModel.setCountry(String.valueOf(dataSnapshot1.child("country").getValue()));
                        nameListModel.setCompany_name(String.valueOf(dataSnapshot1.child("company_name").getValue()));
                        nameListModel.setCategory(String.valueOf(dataSnapshot1.child("category").getValue()));
                        nameListModel.setType(String.valueOf(dataSnapshot1.child("type").getValue()));
                        nameListArrayList.add(nameListModel);
                        nameAdapter.notifyDataSetChanged();
                    }
                }
                // The final notify also covers the case where no child qualifies. For example, if
                // the only other user is removed, the list is cleared to empty and this call is
                // what empties the screen.
                nameAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener stored in getName from the same Config.chat reference, so database
        // callbacks stop once the view is gone.
        FirebaseDatabase.getInstance().getReference(Config.chat).removeEventListener(valueEventListener);
    }

    /**
     * Returns when permission is already granted; otherwise it asks the host activity to request
     * WRITE_EXTERNAL_STORAGE with STORAGE_PERMISSION_CODE.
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
}
