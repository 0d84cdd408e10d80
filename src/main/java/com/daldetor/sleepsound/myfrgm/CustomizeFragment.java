/*
 * Shows the user's saved custom mixes from the database in a two-column grid, and sends a tap on a
 * mix either to the player screen or to the host activity's editor. onViewCreated calls
 * updateData, which reloads the list and passes it to insertData. The first call builds the
 * adapter, its listener, the layout and the cell spacing; later calls only hand the new list to
 * the existing adapter. For unpaid users, both play and edit wait behind a full-screen ad.
 * onDestroyView detaches and destroys the adapter, so a recreated view builds a new one.
 */
package com.daldetor.sleepsound.myfrgm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.sdk_v2.MyFullAds;
import com.daldetor.sleepsound.Constant;
import com.daldetor.sleepsound.CustomizePlayerActivity;
import com.daldetor.sleepsound.DBManager;
import com.daldetor.sleepsound.MainActivity;
import com.daldetor.sleepsound.R;
import com.daldetor.sleepsound.base.App;
import com.daldetor.sleepsound.base.BaseFragment;
import com.daldetor.sleepsound.models.Customize;
import com.daldetor.sleepsound.myadt.CustomizeAdapter;
import com.daldetor.sleepsound.myadt.IEventListener2;
import com.daldetor.sleepsound.util.DataHolder;
import com.daldetor.sleepsound.util.Display;
import com.daldetor.sleepsound.util.RecommendDecoration;

import java.util.ArrayList;

public class CustomizeFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * Null until the first insertData call, and that null is what makes insertData set up the grid
     * rather than just refresh it; onDestroyView sets it back to null.
     */
    private CustomizeAdapter adapter = null;
    private ArrayList<Customize> list = null;

    @Override
    public void init() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateData();
    }

    @Override
    public void onDestroyView() {
        if (recyclerView != null) {
            // The grid is detached from the adapter before destroy runs, so it no longer asks that
            // adapter for views. Clearing the field then lets the next view's insertData build a
            // new adapter.
            recyclerView.setAdapter(null);
        }
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
        super.onDestroyView();
    }

    /**
     * Public, so the grid can be reloaded after the stored mixes change. A NullPointerException
     * from the lookup or from insertData is printed, and the grid is left as it was.
     */
    public void updateData() {
        try {
            list = DBManager.getInstance(App._instance()).getCustomize();
            insertData();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void insertData() throws NullPointerException {
        if (adapter == null) {
            adapter = new CustomizeAdapter(list);
            adapter.setListener(new IEventListener2<Customize>() {
                @Override
                public void onItem(Customize data) {
                    // Unpaid users get a full-screen ad first, and the player is started from
                    // OnClose after it closes, or when no ad comes. Paid users fall through and
                    // open it at once.
                    if (!DataHolder.getInstance().isHavePayed()) {
                        MyFullAds.showFull(getContext(), Constant.DEFAULT_ADS_LIMIT, new MyFullAds.Callback() {
                            @Override
                            public void OnClose() {
                                Intent intent = new Intent(getContext(), CustomizePlayerActivity.class);
                                // The whole Customize object goes in under KEY_ID, so it has to be
                                // a type that an Intent extra can carry.
                                intent.putExtra(Constant.KEY_ID, data);
                                startActivity(intent);
                            }

                            @Override
                            public void OnFail() {
                                OnClose();
                            }

                            @Override
                            public void onSuccess() {

                            }
                        });
                        return;
                    }
                    Intent intent = new Intent(getContext(), CustomizePlayerActivity.class);
                    intent.putExtra(Constant.KEY_ID, data);
                    startActivity(intent);
                }

                @Override
                public void onEdit(Customize data) {
                    // The same ad gate as onItem applies; editing runs from OnClose (or OnFail)
                    // for unpaid users.
                    if (!DataHolder.getInstance().isHavePayed()) {
                        MyFullAds.showFull(getContext(), Constant.DEFAULT_ADS_LIMIT, new MyFullAds.Callback() {
                            @Override
                            public void OnClose() {
                                ((MainActivity) getActivity()).editCustomize(data);
                            }

                            @Override
                            public void OnFail() {
                                OnClose();
                            }

                            @Override
                            public void onSuccess() {

                            }
                        });
                        return;
                    }
                    ((MainActivity) getActivity()).editCustomize(data);
                }
            });
            // The layout manager and the decoration are added only on first creation, so repeated
            // updateData calls never stack extra decorations on the grid.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            // A single padding value of 12, converted by Display.dpToPx, is used on all four sides
            // of each cell.
            int pad = Display.dpToPx(getContext(), 12);

            recyclerView.addItemDecoration(new RecommendDecoration(pad, pad, pad, pad));
            recyclerView.setAdapter(adapter);
        } else {
            // Later refreshes reuse the adapter and only pass it the reloaded list.
            adapter.update(list);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_customize;
    }
}
