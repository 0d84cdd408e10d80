/*
 * Shows every sound from the database as a paged grid of tiles. The user picks up to a set maximum
 * of sounds to play together, each with its own volume slider, and the on-screen controls follow
 * the shared player. The chosen items live in playlists: initState reads them from BinderManager
 * and onStop writes them back. Tile taps add or remove items there and start, stop or restart the
 * player. calculatePageNum waits for the pager's height, then setData splits the sounds into
 * GridView pages. The fragment also listens for countdown ticks, player state and payment changes,
 * shows a banner to unpaid users, and unlocks premium sounds through a rewarded ad or a purchase
 * screen.
 */
package com.daldetor.sleepsound.myfrgm;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.base.sdk_v2.MyBannerAds;
import com.base.sdk_v2.MyFullAds;
import com.daldetor.sleepsound.Constant;
import com.daldetor.sleepsound.DBManager;
import com.daldetor.sleepsound.MainActivity;
import com.daldetor.sleepsound.PayActivity;
import com.daldetor.sleepsound.R;
import com.daldetor.sleepsound.base.App;
import com.daldetor.sleepsound.base.BaseFragment;
import com.daldetor.sleepsound.mediaplayer.PlayerStateInformer;
import com.daldetor.sleepsound.models.Item;
import com.daldetor.sleepsound.myadt.MyPagerAdapter;
import com.daldetor.sleepsound.mydialog.IDialogListener;
import com.daldetor.sleepsound.mydialog.RewardFailedDialog;
import com.daldetor.sleepsound.mydialog.RewardLoadingDialog;
import com.daldetor.sleepsound.mydialog.VipDialog;
import com.daldetor.sleepsound.myservice.BinderManager;
import com.daldetor.sleepsound.util.DataHolder;
import com.daldetor.sleepsound.util.Display;
import com.daldetor.sleepsound.util.PaymentInformer;
import com.daldetor.sleepsound.util.Util;
import com.daldetor.sleepsound.util.countDown.CountDownInformer;
import com.daldetor.sleepsound.view.Indircator;

import java.util.ArrayList;

public class OptionalFragment extends BaseFragment implements CountDownInformer.ICountDownListener, PlayerStateInformer.IPlayerStateListener, PaymentInformer.IPaymentListener {
    /**
     * UI
     */
    public Indircator indircator;
    public TextView playNum;
    private TextView timing;
    private ImageView playlistIc;
    private TextView playlistSub;
    private ImageView playState;

    private FrameLayout bannerContainer;

    /**
     * VIEW PAGE
     */
    public ViewPager viewPager;
    /**
     * Holds one GridView per pager page. setData rebuilds it and updateData walks it to redraw
     * every page.
     */
    private ArrayList<GridView> gridViews = new ArrayList<>();
    private ArrayList<Item> list = null;
    /**
     * Moves the page indicator to the selected page. It is added in setData and removed in
     * onDestroyView.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (indircator != null) {
                indircator.setCurrent(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Number of pages: the sound count divided by pageNum, rounded up.
     */
    private int pageCount = 0;

    /**
     * Sounds per page, in rows of three. It stays 6 until calculatePageNum measures the pager.
     */
    public int pageNum = 6;// DEFAULT

    /**
     * The sounds chosen to play together. The player shares them through BinderManager, and the
     * tiles use them to decide which ones look selected.
     */
    public ArrayList<Item> playlists = null;

    @Override
    public void init() {
        playlistIc = rootView.findViewById(R.id.playlist);
        playlistSub = rootView.findViewById(R.id.playlistSub);
        viewPager = rootView.findViewById(R.id.viewPager);
        playNum = rootView.findViewById(R.id.playNum);
        playState = rootView.findViewById(R.id.playState);
        indircator = rootView.findViewById(R.id.indircator);
        timing = rootView.findViewById(R.id.timing);

        bannerContainer = rootView.findViewById(R.id.bannerContainer);

        rootView.findViewById(R.id.layoutTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).updateTimer();
            }
        });
        // When nothing is playing, the button resumes the optional player if it already owns
        // playback. Otherwise it releases whatever the player holds and starts every chosen sound
        // again. With an empty selection it does nothing.
        playState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BinderManager.getInstance().isPlaying()) {
                    BinderManager.getInstance().pause();
                } else {
                    if (playlists.size() > 0) {
                        if (BinderManager.getInstance().getPlayerType().equals(Constant.TYPE_PLAYER_OPTIONAL)) {
                            BinderManager.getInstance().resume();
                        } else {
                            BinderManager.getInstance().release();
                            for (Item item : playlists) {
                                BinderManager.getInstance().play(Constant.TYPE_PLAYER_OPTIONAL, item);
                            }
                        }
                    }
                }
            }
        });
        rootView.findViewById(R.id.layoutPlaylist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).managerPlaylists(playlists);
            }
        });

        // Both dialogs are built once per view and then reused by showVipDialog.
        rewardFailedDialog = new RewardFailedDialog(getContext());
        rewardLoadingDialog = new RewardLoadingDialog(getContext());
    }

    /**
     * Reads the selection back from BinderManager. The play button shows as playing only when the
     * optional player is the active type and is playing; any other player type always shows as
     * stopped.
     */
    private void initState() {
        playlists = BinderManager.getInstance().getPlaylist();
        if (BinderManager.getInstance().getPlayerType().equals(Constant.TYPE_PLAYER_OPTIONAL)) {
            if (BinderManager.getInstance().isPlaying()) {
                if (playState != null) {
                    playState.setSelected(true);
                }
            } else {
                if (playState != null) {
                    playState.setSelected(false);
                }
            }
        } else {
            if (playState != null) {
                playState.setSelected(false);
            }
        }
        updatePlaylist();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The sound list has to be loaded before setData runs, because paging divides its size.
        list = DBManager.getInstance(getContext()).getAllSounds();

        initState();
        // Must come after initState: the tiles that setData builds check playlists to decide which
        // ones are selected.
        calculatePageNum();

        PaymentInformer.getInstance().register(this);

        getBanner();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page is shown, the countdown label starts from the default text and the page
        // registers for ticks. When hidden, it stops receiving them.
        if (isVisibleToUser) {
            if (timing != null) {
                timing.setText(R.string.timing);
            }
            CountDownInformer.getInstance().register(this);
        } else {
            CountDownInformer.getInstance().unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PlayerStateInformer.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        PlayerStateInformer.getInstance().unregister(this);
        // Writes the selection back so the player keeps it while this fragment is stopped, and
        // initState can read it on return.
        BinderManager.getInstance().setPlaylist(playlists);
    }

    @Override
    public void onDestroyView() {
        PaymentInformer.getInstance().unregister(this);

        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(onPageChangeListener);
        }

        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // A page destroyed while visible leaves the countdown listeners too.
        CountDownInformer.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Only unpaid users get a banner. Any exception while adding it is printed, so the rest of the
     * screen still loads.
     */
    private void getBanner() {
        try {
            if (!DataHolder.getInstance().isHavePayed()) {
                bannerContainer.removeAllViews();
                bannerContainer.addView(new MyBannerAds(getContext()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While anything is selected, shows the count badge and turns the playlist icon and label
     * white. With an empty selection, hides the badge and turns both grey.
     */
    public void updatePlaylist() {
        if (playlists.size() > 0) {
            playNum.setText("" + playlists.size());
            playNum.setVisibility(View.VISIBLE);
            playlistIc.setColorFilter(0xFFFFFFFF);
            playlistSub.setTextColor(0xFFFFFFFF);
        } else {
            playNum.setVisibility(View.INVISIBLE);
            playlistIc.setColorFilter(Color.parseColor("#737f9d"));
            playlistSub.setTextColor(Color.parseColor("#737f9d"));
        }
    }

    /**
     * Drops one item from the selection, stops its sound by id and refreshes the badge and
     * playlist colours.
     */
    public void removeItem(Item item) {
        playlists.remove(item);
        BinderManager.getInstance().stop(item.id);
        updatePlaylist();
    }

    /**
     * Finds the sound by id in the full list, stores the 0 to 100 volume on it, and passes it to
     * the player scaled to 0 to 1 (75 becomes 0.75). Only the first match changes; an unknown id
     * changes nothing.
     */
    public void updateVolume(String id, int volume) {
        if (list != null) {
            for (Item item : list) {
                if (item.id.equals(id)) {
                    item.volume = volume;
                    BinderManager.getInstance().setVolume(id, volume * 1.0f / 100);
                    break;
                }
            }
        }
    }

    /**
     * Tells each page's adapter to redraw, so the tiles pick up changes to selection, crown and
     * volume.
     */
    public void updateData(ArrayList<Item> list) {
        for (GridView gridView : gridViews) {
            ((GridAdapter) gridView.getAdapter()).notifyDataSetChanged();
        }
    }

    private void calculatePageNum() {
        // Posting puts the measurement after the pager has been laid out, so getHeight returns its
        // real height.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                int viewHeight = viewPager.getHeight();
                int height = Display.dpToPx(App._instance(), 126);
                // Each row of three tiles takes 126 dp. If 126 dp is 378 px, an 800 px pager fits
                // 2 rows, giving 6 per page. A pager shorter than one row gives 0, which falls
                // back to 6.
                pageNum = (viewHeight / height) * 3;
                if (pageNum == 0) {
                    pageNum = 6;
                }
                setData();
            }
        });
    }

    public void setData() {
        try {
            // Pages round up: 20 sounds at 6 per page give ceil(3.33) = 4 pages, and the last page
            // holds 2.
            pageCount = (int) Math.ceil(list.size() * 1.0f / pageNum);

            // A view made anew builds its pages again, in a new list.
            gridViews = new ArrayList<>();
            for (int i = 0; i < pageCount; i++) {
                GridView gridView = new GridView(getContext());
                gridView.setAdapter(new GridAdapter(list, i));
                gridView.setNumColumns(3);

                gridViews.add(gridView);
            }
            viewPager.setAdapter(new MyPagerAdapter(gridViews));
            // Setting the off-screen limit to the page count keeps every GridView alive while the
            // user swipes.
            viewPager.setOffscreenPageLimit(pageCount);
            indircator.setCount(pageCount);

            viewPager.addOnPageChangeListener(onPageChangeListener);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves to the UI thread before changing the label, and ignores the tick when the fragment has
     * no activity.
     */
    @Override
    public void onTick(long total) {
        if (getActivity() != null) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (timing != null) {
                            timing.setText(Util.formatDate(total));
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts the default timing text back when the countdown ends, whether or not it was forced.
     */
    @Override
    public void onFinish(boolean isForce) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (timing != null) {
                    timing.setText(R.string.timing);
                }
            }
        });
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        // As in initState, only the optional player shows as playing.
        if (playState != null) {
            playState.setSelected(isPlaying && BinderManager.getInstance().getPlayerType().equals(Constant.TYPE_PLAYER_OPTIONAL));
        }
    }

    /**
     * Backs one pager page. It copies the slice of sounds for its page index and binds each tile
     * to the shared playlists.
     */
    private class GridAdapter extends BaseAdapter {

        private ArrayList<Item> datas = new ArrayList<>();

        public GridAdapter(ArrayList<Item> datas, int position) {
            // With pageNum 6, page 2 copies indexes 12 to 17. end is clipped to the list size, and
            // a page that starts past the end stays empty.
            int start = pageNum * position;
            int end = start + pageNum;
            if (start < datas.size()) {
                if (end > datas.size()) {
                    end = datas.size();
                }
                for (int i = start; i < end; i++) {
                    this.datas.add(datas.get(i));
                }
            }
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            final ViewHolder viewHolder;
            // Reused tile views keep their holder in the tag, so the child views are looked up
            // only once per inflated view.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.optional_item, parent, false);

                viewHolder.cover = convertView.findViewById(R.id.cover);
                viewHolder.title = convertView.findViewById(R.id.title);
                viewHolder.volume = convertView.findViewById(R.id.volume);
                viewHolder.crown = convertView.findViewById(R.id.crown);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final Item item = datas.get(position);
            if (item != null) {
                try {
                    viewHolder.cover.setImageResource(item.picID);
                } catch (Exception e) {
                }
                viewHolder.title.setText(item.title);
                viewHolder.volume.setProgress(item.volume);
                // Paid users skip this block, so the crown and background keep whatever the
                // inflated or reused view already had.
                if (!DataHolder.getInstance().isHavePayed()) {
                    if (item.premium == 0) {
                        viewHolder.crown.setVisibility(View.GONE);
                        viewHolder.cover.setBackgroundResource(R.drawable.optional);
                    } else {
                        viewHolder.crown.setVisibility(View.VISIBLE);
                        viewHolder.cover.setBackgroundResource(R.drawable.vip_optional);
                    }
                }
                // A selected tile shows its slider at the player's current volume, converted from
                // 0 to 1 back to 0 to 100, instead of the value stored on the item.
                if (playlists.contains(item)) {
                    viewHolder.cover.setSelected(true);
                    viewHolder.volume.setVisibility(View.VISIBLE);
                    viewHolder.volume.setProgress((int) (BinderManager.getInstance().getVolume(item.id) * 100));
                    playNum.setText("" + playlists.size());
                    playNum.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.cover.setSelected(false);
                    viewHolder.volume.setVisibility(View.INVISIBLE);
                }
                // Tapping a selected tile removes the sound and stops it. Tapping any other tile
                // adds it, unless the selection is full (a toast shows) or the sound is premium
                // and the user is unpaid (the unlock flow runs).
                viewHolder.cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        track(item.res);
                        if (playlists.contains(item)) {
                            playlists.remove(item);
                            viewHolder.cover.setSelected(false);
                            viewHolder.volume.setVisibility(View.INVISIBLE);
                            updatePlaylist();
                            BinderManager.getInstance().stop(item.id);
                        } else {
                            // The limit is Constant.OPTIONAL_MAX_PLAYER. A full selection only
                            // shows a toast and adds nothing.
                            if (playlists.size() >= Constant.OPTIONAL_MAX_PLAYER) {
                                toast(R.string.max_8);
                                return;
                            }
                            if (!DataHolder.getInstance().isHavePayed() && item.premium != 0) {
                                showVipDialog(item);
                                return;
                            }
                            /**
                             * Add Item
                             */
                            playlists.add(item);
                            viewHolder.cover.setSelected(true);
                            viewHolder.volume.setProgress(item.volume);
                            viewHolder.volume.setVisibility(View.VISIBLE);
                            updatePlaylist();
                            // If the optional player already owns playback, the sound is simply
                            // added to it. Otherwise the player is released and every selected
                            // sound is started again under the optional type.
                            if (BinderManager.getInstance().getPlayerType().equals(Constant.TYPE_PLAYER_OPTIONAL)) {
                                BinderManager.getInstance().addPlayItem(Constant.TYPE_PLAYER_OPTIONAL, item);
                            } else {
                                BinderManager.getInstance().release();
                                for (Item item : playlists) {
                                    BinderManager.getInstance().play(Constant.TYPE_PLAYER_OPTIONAL, item);
                                }
                            }
                        }
                    }
                });

                viewHolder.volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    // The volume is applied only when the drag ends. It is stored on the item and
                    // sent to the player, scaled from 0 to 100 down to 0 to 1.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        item.volume = seekBar.getProgress();
                        BinderManager.getInstance().setVolume(item.id, seekBar.getProgress() * 1.0f / 100);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            public ImageView cover;
            public ImageView crown;
            public TextView title;
            public SeekBar volume;
        }
    }

    /**
     * REWARD VIP
     **/
    RewardFailedDialog rewardFailedDialog;
    RewardLoadingDialog rewardLoadingDialog;

    /**
     * Loads a rewarded ad behind a loading dialog, and shows the failure dialog if loading fails.
     * Once the ad is loaded, VipDialog shows the sound's cover: choice 0 plays the ad and adds the
     * sound only when the reward is granted, and choice 1 opens the purchase screen.
     */
    public void showVipDialog(final Item item) {
        rewardLoadingDialog.show();
        MyFullAds.LoadReward(getContext(), new MyFullAds.CallbackReward() {
            @Override
            public void OnClose() {

            }

            @Override
            public void OnFail() {
                rewardLoadingDialog.dismiss();
                // Any exception from showing the dialog is printed, so the callback returns
                // normally.
                try {
                    OptionalFragment.this.rewardFailedDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                rewardLoadingDialog.dismiss();
                new VipDialog(getContext()).setCover(item.picID).setListener(new IDialogListener() {
                    @Override
                    public void onResult(Object... obj) {
                        // obj[0] carries the index of the button chosen in VipDialog.
                        int which = (int) obj[0];
                        if (which == 0) {
                            MyFullAds.showReward(getContext(), new MyFullAds.CallbackReward() {
                                @Override
                                public void OnClose() {

                                }

                                @Override
                                public void OnFail() {
                                    try {
                                        OptionalFragment.this.rewardFailedDialog.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void OnRewarded() {
                                    // The unlocked sound joins the selection and the player in the
                                    // same way a tile tap adds one. Every page is then redrawn so
                                    // its tile shows as selected.
                                    playlists.add(item);
                                    if (BinderManager.getInstance().getPlayerType().equals(Constant.TYPE_PLAYER_OPTIONAL)) {
                                        BinderManager.getInstance().addPlayItem(Constant.TYPE_PLAYER_OPTIONAL, item);
                                    } else {
                                        BinderManager.getInstance().release();
                                        for (Item item : playlists) {
                                            BinderManager.getInstance().play(Constant.TYPE_PLAYER_OPTIONAL, item);
                                        }
                                    }
                                    updateData(null);
                                }
                            });
                        } else if (which == 1) {
                            startActivity(new Intent(getContext(), PayActivity.class));
                        }
                    }
                }).show();
            }

            @Override
            public void OnRewarded() {

            }
        });
    }

    @Override
    public void onPayStateChanged(boolean isSuccess) {
        // After a successful purchase the pages are redrawn, so the tiles read the new paid state.
        if (isSuccess) {
            updateData(null);
        }
    }

    public void track(String res) {
        String title = res + "_click";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_optional;
    }
}
