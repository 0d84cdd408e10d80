/*
 * Shows a two-column grid of recommended sound items and opens the player for the one the user
 * taps. When the view is created, the scroll listener is attached and getData parses a built-in
 * item string with JsonParser. It then posts to the main handler, which refills items and calls
 * setData. setData builds the adapter and grid on its first call and afterwards only passes the
 * list to update. The loading view and the listener's loading state are switched on at the start
 * of getData and switched off in both branches of the posted runnable.
 */
package com.daldetor.sleepsound.myfrgm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.sdk_v2.MyFullAds;
import com.daldetor.sleepsound.Constant;
import com.daldetor.sleepsound.MyPlayerActivity;
import com.daldetor.sleepsound.R;
import com.daldetor.sleepsound.base.BaseFragment;
import com.daldetor.sleepsound.models.Item;
import com.daldetor.sleepsound.myadt.IEventListener;
import com.daldetor.sleepsound.myadt.RecommendAdapter;
import com.daldetor.sleepsound.network.JsonParser;
import com.daldetor.sleepsound.util.DataHolder;
import com.daldetor.sleepsound.util.Display;
import com.daldetor.sleepsound.util.MainHandler;
import com.daldetor.sleepsound.util.NestScrollListener;
import com.daldetor.sleepsound.util.RecommendDecoration;

import java.util.ArrayList;

/**
 * The layout comes from getLayoutId, and init looks up the views in the inherited rootView. The
 * view fields are filled only there, so init must run before onViewCreated and setData touch them.
 */
public class RecommendFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private FrameLayout loadingView;
    private NestedScrollView nestScrollView;
    public RelativeLayout layoutNet;

    /**
     * Stays null until the first setData call. Whether it is null is what makes setData choose
     * between building the grid and updating it.
     */
    private RecommendAdapter adapter = null;
    /**
     * Starts empty and is refilled in place by the posted runnable. The same list is handed to the
     * adapter both when it is created and on each update.
     */
    public ArrayList<Item> items = new ArrayList<>();

    /**
     * Created with the fragment, so it already exists when onViewCreated attaches it. Because the
     * field is public, getData and setData still null-check it before setting its loading state.
     */
    public NestScrollListener nestScrollListener = new NestScrollListener() {
        @Override
        public void loadingMore() {
        }
    };

    /**
     * Starts at 1 and is changed in this class only by getData's empty branch. A first load that
     * yields no items moves it from 1 to 0.
     */
    public int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    /**
     * None of these lookups is null-checked. If the layout lacks nestScrollView or recyclerView,
     * onViewCreated or setData throws a NullPointerException, whereas updateLoadState tolerates a
     * missing loadingView.
     */
    @Override
    public void init() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        loadingView = rootView.findViewById(R.id.loadingView);
        nestScrollView = rootView.findViewById(R.id.nestScrollView);
        layoutNet = rootView.findViewById(R.id.layoutNet);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attached before getData runs, so the listener on the scroll view is the same object
        // whose loading state getData and setData switch on and off.
        nestScrollView.setOnScrollChangeListener(nestScrollListener);
        getData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The null check lets this run safely when the layout has no loadingView, or before init has
     * looked it up.
     */
    public void updateLoadState(boolean loading) {
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Parses on the calling thread and applies the result later in a posted runnable, so the items
     * are not yet filled when this method returns.
     */
    public void getData() {
        if (nestScrollListener != null) {
            // Marked as loading before parsing. Both the success path, through setData, and the
            // empty path clear this state again.
            nestScrollListener.setLoadingState(true);
        }

        updateLoadState(true);

        // Recommended items come from a built-in list
        String str = "[{id='1', title='Guided Sleep Meditation Talkdown', pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/d8d0fdef0c7b38e76d95225f40bc914d.jpg', picID='', url='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/mp3/d8d0fdef0c7b38e76d95225f40bc914d.mp3', premium=0, volume=50, bg_pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/b970b204e42678c5f233d16e10da0ed6.jpg'},{id='2', title='Mindfulness Meditation', pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/ed6db47322a559205cab16b2d4a45500.jpg', picID='', url='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/mp3/ed6db47322a559205cab16b2d4a45500.mp3', premium=0, volume=50, bg_pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/831534d172c97672d0f410a75cdbe168.jpg'},{id='3', title='Nature Sound', pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/f7e44a42f887b00adffd596935891630.jpg', picID='', url='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/mp3/f7e44a42f887b00adffd596935891630.mp3', premium=0, volume=50, bg_pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/9e2e55bcf44c14f30d1c860ae9c682f6.jpg'},{id='4', title='Morning Fog', pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/437063f0905c79cf279458fb537dea59.jpg', picID='', url='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/mp3/edba376f6d6767b1992c7fe2bb1413a2.mp3', premium=0, volume=50, bg_pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/c11a2d5dfd50e6938a8f5ca1b1ef8376.jpg'},{id='5', title='Relaxation Time', pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/edba376f6d6767b1992c7fe2bb1413a2.jpg', picID='', url='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/mp3/437063f0905c79cf279458fb537dea59.mp3', premium=0, volume=50, bg_pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/f9ab8967a3d61687372bec4c3334e86a.jpg'},{id='6', title='Focus Sound', pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/bf539a07c8e91d8b238498fdc042dbb0.jpg', picID='', url='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/mp3/bf539a07c8e91d8b238498fdc042dbb0.mp3', premium=0, volume=50, bg_pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/7105890cdd95d85cb2a00eb99ecba037.jpg'},{id='7', title='Morning Brids', pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/06a7f08aeba53175076ecd879ae10de8.jpg', picID='', url='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/mp3/06a7f08aeba53175076ecd879ae10de8.mp3', premium=0, volume=50, bg_pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/8958b167a542cdd37c20cc4b7c6f58bc.jpg'},{id='8', title='Deep Forest', pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/ec6d832537d8f1ac8405abc03e12c871.jpg', picID='', url='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/mp3/ec6d832537d8f1ac8405abc03e12c871.mp3', premium=0, volume=50, bg_pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/abb8bdadc4fd3fba5aa2ee6391f17827.jpg'},{id='9', title='Spring Rain', pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/829b3a90ec2944142709cacf103e40bf.jpg', picID='', url='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/mp3/829b3a90ec2944142709cacf103e40bf.mp3', premium=0, volume=50, bg_pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/686032c422fc72345f8f934e56f4af5b.jpg'},{id='10', title='Mountain & Flowing Water', pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/d0dd5f62857495e324f2755e52cf2654.jpg', picID='', url='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/mp3/38d0391c41cb0669e0c09b3185357420.mp3', premium=0, volume=50, bg_pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/209bba5c036b6074f1462e89249e4382.jpg'},{id='11', title='Rain On Leaves', pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/a4569998ac7b6d33917210f79c54e89e.jpg', picID='', url='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/mp3/a4569998ac7b6d33917210f79c54e89e.mp3', premium=0, volume=50, bg_pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/0af1554f0c0d31c31ffb4a1189ebf211.jpg'},{id='12', title='Ocean Waves', pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/38d0391c41cb0669e0c09b3185357420.jpg', picID='', url='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/mp3/24c3d0066fc25b31d3fcd703ce5dd647.mp3', premium=0, volume=50, bg_pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/9641db0e03a084370f569f68004d7d14.jpg'},{id='13', title='Rain On Roof', pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/24c3d0066fc25b31d3fcd703ce5dd647.jpg', picID='', url='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/mp3/d0dd5f62857495e324f2755e52cf2654.mp3', premium=0, volume=50, bg_pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/b09a1fab8f8baf2d403f063e4ce2287a.jpg'},{id='14', title='Down The River', pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/e84a601d487b39b1480f4e389ed85777.jpg', picID='', url='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/mp3/e84a601d487b39b1480f4e389ed85777.mp3', premium=0, volume=50, bg_pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/cd48e6b44dbbac05e7d0007dcc6a4dd1.jpg'},{id='15', title='Forest', pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/cdb3921ed3b24abb04ff227bccf70342.jpg', picID='', url='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/mp3/cdb3921ed3b24abb04ff227bccf70342.mp3', premium=0, volume=50, bg_pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/139f6bedc80adf7f99e782028fa1573d.jpg'},{id='16', title='Stream Flow', pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/a7ac511b85ad2dfe80e83c4d04142bad.jpg', picID='', url='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/mp3/a7ac511b85ad2dfe80e83c4d04142bad.mp3', premium=0, volume=50, bg_pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/8e696b212fe76b99957703e745d34d08.jpg'},{id='17', title='Rain and Storm', pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/8be1c94fdc10945f5704322b08faa2a2.jpg', picID='', url='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/mp3/5606ec885c0945f264474831b66acc10.mp3', premium=0, volume=50, bg_pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/59d0903529182925610fe44397a60453.jpg'},{id='18', title='Peaceful Nights', pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/5606ec885c0945f264474831b66acc10.jpg', picID='', url='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/mp3/f191b70b8ff313acb44069eaedd4ebcd.mp3', premium=0, volume=50, bg_pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/881ba46717993da9404609ae411c7080.jpg'},{id='19', title='Yoga', pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/f191b70b8ff313acb44069eaedd4ebcd.jpg', picID='', url='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/mp3/8be1c94fdc10945f5704322b08faa2a2.mp3', premium=0, volume=50, bg_pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/6ba65636f98bb53715ffe2dea020516c.jpg'},{id='20', title='Deep Meditation', pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/ea7141a6479ed5cd0caf1c1398f82a94.jpg', picID='', url='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/mp3/ea7141a6479ed5cd0caf1c1398f82a94.mp3', premium=0, volume=50, bg_pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/4e4d9b14c8febe1fe5dfc95588259224.jpg'},{id='21', title='Deep Sleep', pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/963602a3c2109c04da0adf280d455aed.jpg', picID='', url='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/mp3/963602a3c2109c04da0adf280d455aed.mp3', premium=0, volume=50, bg_pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/3c9792a8837dcd1694f8d7f2a9a87bf8.jpg'},{id='22', title='Baby Lullaby', pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/5b695b786b4417a9bba0bd1375565468.jpg', picID='', url='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/mp3/5b695b786b4417a9bba0bd1375565468.mp3', premium=0, volume=50, bg_pic='http://cdnus.ivyrelaxmusic.com/ivy7/music/us/relax/pic/21cd233229bd78d74c35bf1da8490acf.jpg'}]";
        // Declared final so the anonymous runnable can capture it. A null or empty result sends
        // the runnable to the else branch.
        final ArrayList<Item> itArr = JsonParser.parseItems(str);

        // The parsed list is applied inside a posted runnable, so adapter and view changes run on
        // the main handler's thread.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // If items has been set to null, the runnable returns without clearing the loading
                // state, so the loading view stays visible.
                if (items == null) {
                    return;
                }
                if (itArr != null && itArr.size() > 0) {
                    // The whole built-in list replaces the items, so a view made anew, which
                    // calls getData again, shows each item once.
                    items.clear();
                    items.addAll(itArr);
                    // setData declares Exception, and it cannot escape from Runnable.run. It is
                    // printed here instead. setData clears the loading state first, so a later
                    // failure still hides the loading view.
                    try {
                        setData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Turns the page counter back by one when nothing was parsed, for example from
                    // 1 to 0. The loading state is cleared directly because setData is not called
                    // on this path.
                    page--;

                    updateLoadState(false);
                    if (nestScrollListener != null) {
                        nestScrollListener.setLoadingState(false);
                    }
                }
            }
        });
    }

    /**
     * Must run on the thread that owns recyclerView; getData guarantees this by calling it from
     * the posted runnable. It turns loading off first, then either sets up the grid or refreshes
     * the existing adapter with items.
     */
    public void setData() throws Exception {
        updateLoadState(false);
        if (nestScrollListener != null) {
            nestScrollListener.setLoadingState(false);
        }

        // The first call creates the adapter, attaches the click listener and configures the
        // RecyclerView once. Later calls only update the adapter, so the decoration is not added a
        // second time.
        if (adapter == null) {
            adapter = new RecommendAdapter(items);
            adapter.setListener(new IEventListener<Item>() {
                @Override
                public void onItem(final Item item) {
                    // The tapped item travels under the "data" key. putExtra accepts an object
                    // only through its Parcelable or Serializable overloads, so Item must be one
                    // of these types.
                    Intent intent = new Intent(getContext(), MyPlayerActivity.class);
                    intent.putExtra("data", item);

                    // Users who have not paid see a full-screen ad first. In that path the player
                    // is started from OnClose, or from OnFail when no ad comes; onSuccess starts
                    // nothing.
                    if (!DataHolder.getInstance().isHavePayed()) {
                        MyFullAds.showFull(getContext(), Constant.DEFAULT_ADS_LIMIT, new MyFullAds.Callback() {
                            @Override
                            public void onSuccess() {}

                            @Override
                            public void OnFail() {
                                // Delegating to OnClose keeps the player launch in one place for
                                // both the ad-closed path and the ad-failed path.
                                OnClose();
                            }

                            @Override
                            public void OnClose() {
                                // Request code 100 is the value that the hosting activity's
                                // onActivityResult receives when the player finishes.
                                getActivity().startActivityForResult(intent, 100);
                            }
                        });
                    } else {
                        // Users who have paid skip the ad and go straight to the player, using the
                        // same request code.
                        getActivity().startActivityForResult(intent, 100);
                    }
                }
            });

            // Two spans per row, so the 22 items in the built-in list fill 11 rows.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
            recyclerView.setHasFixedSize(false);
            // With nested scrolling off, the enclosing NestedScrollView does the scrolling, and
            // its listener sees the whole grid's movement.
            recyclerView.setNestedScrollingEnabled(false);
            // The spacing values are given in dp and converted to pixels for the current display,
            // so the gaps stay the same physical size across screen densities.
            recyclerView.addItemDecoration(new RecommendDecoration(Display.dpToPx(getContext(), 16), Display.dpToPx(getContext(), 8), Display.dpToPx(getContext(), 12), Display.dpToPx(getContext(), 8)));
            // Set last, after the layout manager and decoration, so the first layout pass already
            // uses the grid and the spacing.
            recyclerView.setAdapter(adapter);
        } else {
            // Passes the same items list that the runnable has just refilled, so the grid shows
            // the newest parse.
            adapter.update(items);
        }
    }
}
