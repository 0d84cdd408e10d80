/*
 * Lets the user edit one saved custom sound mix. The mix's sounds are loaded by the id passed in
 * the launching intent and held in the list current. That list is shown in a horizontal strip and
 * queued for playback, while every available sound is laid out in grid pages inside a ViewPager.
 * Tapping a grid cover, or removing an entry from the strip, edits current and starts or stops
 * playback through BinderManager; the grids and the strip are then refreshed from that same list.
 * Saving rewrites the stored mix from current, and leaving releases BinderManager and finishes the
 * activity.
 */
package com.daldetor.sleepsound;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daldetor.sleepsound.base.BaseActivity;
import com.daldetor.sleepsound.models.Item;
import com.daldetor.sleepsound.myadt.CustomizeManagerAdapter;
import com.daldetor.sleepsound.myadt.IEventListener;
import com.daldetor.sleepsound.myadt.MyPagerAdapter;
import com.daldetor.sleepsound.mydialog.ConfirmDialog;
import com.daldetor.sleepsound.mydialog.IDialogListener;
import com.daldetor.sleepsound.mydialog.VipDialog;
import com.daldetor.sleepsound.myservice.BinderManager;
import com.daldetor.sleepsound.util.DataHolder;
import com.daldetor.sleepsound.util.Display;
import com.daldetor.sleepsound.view.Indircator;

import java.util.ArrayList;

public class SoundManagerActivity extends BaseActivity {


    private RecyclerView recyclerView;
    public ViewPager viewPager;
    public Indircator indircator;
    /**
     * One GridView per page, filled by setupAllSounds; updateData walks this list to refresh the
     * selection marks on every page.
     */
    private ArrayList<GridView> gridViews = new ArrayList<>();
    private ArrayList<Item> allSounds = null;
    /**
     * The working selection shared by the strip adapter, every GridAdapter and saveData. It stays
     * null until setupContents loads it.
     */
    public ArrayList<Item> current = null;
    public CustomizeManagerAdapter customizeManagerAdapter = null;
    /**
     * Id of the mix being edited, read from the intent extra under Constant.KEY_ID and used both
     * to load and to save.
     */
    String customizeid = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_manager);
        init();
        // Runs before setupContents, so the play items it adds come after the release.
        BinderManager.getInstance().release();
        setupContents();
        // Page sizing is deferred until after layout, so the grids are built later than the strip.
        calculatePageNum();
    }

    @Override
    public void onDestroy() {
        // The null checks cover teardown that happens before init or insertItem has assigned these
        // fields.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        if (customizeManagerAdapter != null) {
            customizeManagerAdapter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void init() {
        recyclerView = findViewById(R.id.recyclerView);
        viewPager = findViewById(R.id.viewPager);
        indircator = findViewById(R.id.indircator);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
                BinderManager.getInstance().release();
                SoundManagerActivity.this.finish();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipSave();
            }
        });
    }

    @Override
    public void onBackPressed() {
        tipSave();
    }

    /**
     * Asks whether to save before leaving. The dialog reports its choice in results[0]: 0 leaves
     * without saving and 1 saves first. Any other value leaves the activity open.
     */
    public void tipSave() {
        new ConfirmDialog(SoundManagerActivity.this).setTitle(getString(R.string.exit)).setSubtitle(getString(R.string.saveModify)).setNegative(getString(R.string.cancel)).setPositive(getString(R.string.save)).setListener(new IDialogListener() {
            @Override
            public void onResult(Object[] results) {
                int i = (Integer) results[0];
                if (i == 0) {
                    BinderManager.getInstance().release();
                    SoundManagerActivity.this.finish();
                } else if (i == 1) {
                    saveData();
                    BinderManager.getInstance().release();
                    SoundManagerActivity.this.finish();
                }
            }
        }).show();
    }

    /**
     * Replaces the stored mix rather than merging into it. Every row for customizeid is deleted,
     * then each item in current is inserted in list order, so an empty current leaves the mix with
     * no sounds.
     */
    public void saveData() {
        DBManager.getInstance(this).deleteItemFromCustom(customizeid);
        for (Item item : current) {
            DBManager.getInstance(this).insertItemToCustom(customizeid, item);
        }
    }


    /**
     * Loads the mix, builds the strip adapter over that same list object, then queues every loaded
     * sound under the customize player type.
     */
    private void setupContents() {
        customizeid = getIntent().getStringExtra(Constant.KEY_ID);
        current = DBManager.getInstance(this).getSoundsFromCustom(customizeid);
        insertItem();
        for (Item item : current) {
            BinderManager.getInstance().addPlayItem(Constant.TYPE_PLAYER_CUSTOMIZE, item);
        }
    }

    /**
     * getHeight is zero until the pager has been laid out, so the sizing is posted to run after
     * layout.
     */
    private void calculatePageNum() {
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // three items per row, as many rows as fit in the pager height
                pageNum = viewPager.getHeight() / Display.dpToPx(SoundManagerActivity.this, 112) * 3;
                // The division runs before the multiplication, so if 112 dp is 224 px, a 700 px
                // pager gives 700 / 224 = 3 rows and 9 items. A pager shorter than one row gives
                // zero, which would break the page count in setupAllSounds; hence the fallback to
                // six.
                if (pageNum == 0) {
                    pageNum = 6;
                }
                setupAllSounds();
            }
        });
    }

    /**
     * Sounds per page. GridAdapter reads it when slicing, so it must be settled before
     * setupAllSounds builds the grids.
     */
    public int pageNum = 6;

    public void setupAllSounds() {
        allSounds = DBManager.getInstance(this).getAllSounds();
        // Rounds up so a partial last page is kept. For example, 20 sounds at 9 per page give
        // ceil(2.22) = 3 pages, and the last page holds 2.
        int pageCount = (int) Math.ceil(allSounds.size() * 1.0f / pageNum);
        for (int i = 0; i < pageCount; i++) {
            GridView gv = new GridView(this);
            gv.setAdapter(new GridAdapter(allSounds, i));
            gv.setNumColumns(3);
            gridViews.add(gv);
        }
        MyPagerAdapter mAdapter = new MyPagerAdapter(gridViews);
        viewPager.setAdapter(mAdapter);
        // Keeps every page in memory rather than only the neighbours of the visible one.
        viewPager.setOffscreenPageLimit(pageCount);
        indircator.setCount(pageCount);
        // Keeps the page marker in step with the pager as the user swipes.
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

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
     * Creates the strip adapter and its horizontal layout on the first call, and only refreshes it
     * on later calls. Its remove callback edits current, stops that sound and rebinds the grids so
     * the cover loses its selected mark. Any exception thrown there is printed, not rethrown.
     */
    private void insertItem() {
        if (customizeManagerAdapter == null) {
            customizeManagerAdapter = new CustomizeManagerAdapter(current);
            customizeManagerAdapter.setListener(new IEventListener<Item>() {
                @Override
                public void onItem(Item arg) {
                    try {
                        current.remove(arg);
                        customizeManagerAdapter.update(current);
                        BinderManager.getInstance().stop(arg.id);
                        updateData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            LinearLayoutManager ln = new LinearLayoutManager(this);
            ln.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(ln);
            recyclerView.setAdapter(customizeManagerAdapter);
        } else {
            customizeManagerAdapter.update(current);

        }

    }

    /**
     * One page of the sound grid. It holds its own slice of the full list, but reads selection
     * state live from current on every bind.
     */
    public class GridAdapter extends BaseAdapter {
        private ArrayList<Item> datas = new ArrayList<>();

        /**
         * Copies indices from page * pageNum up to page * pageNum + pageNum, clamped to the end of
         * the list. With pageNum 9 and 20 sounds, page 2 holds indices 18 and 19; a start past the
         * end leaves the page empty.
         */
        public GridAdapter(ArrayList<Item> all, int page) {
            int start = (pageNum * page);
            if (start < all.size()) {
                int end = (start + pageNum);
                if (end > all.size()) {
                    end = all.size();
                }
                for (int i = start; i < end; i++) {
                    datas.add(all.get(i));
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view carries its holder in the tag, so findViewById runs only when a view
            // is inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sound_manager_item, parent, false);
                holder.cover = convertView.findViewById(R.id.cover);
                holder.title = convertView.findViewById(R.id.title);
                holder.crown = convertView.findViewById(R.id.crown);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Item item = datas.get(position);
            if (item != null) {
                try {
                    holder.cover.setImageResource(item.picID);
                } catch (Exception e) {
                }
                holder.title.setText(item.title);
                // The crown and background are changed only while the user has not paid; free
                // items hide the crown and premium items show it.
                if (!DataHolder.getInstance().isHavePayed()) {
                    if (item.premium == 0) {
                        holder.crown.setVisibility(View.GONE);
                        holder.cover.setBackgroundResource(R.drawable.optional);
                    } else {
                        holder.crown.setVisibility(View.VISIBLE);
                        holder.cover.setBackgroundResource(R.drawable.vip_optional);
                    }
                }
                // The selected state mirrors membership in current, tested through contains and so
                // through Item equality.
                if (current == null) {
                    holder.cover.setSelected(false);
                } else {
                    if (current.contains(item)) {
                        holder.cover.setSelected(true);
                    } else {
                        holder.cover.setSelected(false);
                    }
                }
                holder.cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The view's selected flag stands for membership in current: deselecting
                        // removes and stops the sound, and selecting adds and queues it. Additions
                        // are capped at Constant.OPTIONAL_MAX_PLAYER, and an unpaid user tapping a
                        // premium item gets the VIP dialog instead.
                        if (v.isSelected()) {
                            v.setSelected(false);
                            current.remove(item);
                            customizeManagerAdapter.update(current);
                            BinderManager.getInstance().stop(item.id);
                        } else {
                            if (DataHolder.getInstance().isHavePayed()) {
                                if (current.size() >= Constant.OPTIONAL_MAX_PLAYER) {
                                    toast(R.string.max_8);
                                } else {
                                    v.setSelected(true);
                                    current.add(item);
                                    customizeManagerAdapter.update(current);
                                    BinderManager.getInstance().addPlayItem(Constant.TYPE_PLAYER_CUSTOMIZE, item);
                                }
                            } else {
                                if (item.premium == 0) {
                                    if (current.size() >= Constant.OPTIONAL_MAX_PLAYER) {
                                        toast(R.string.max_8);
                                    } else {
                                        v.setSelected(true);
                                        current.add(item);
                                        customizeManagerAdapter.update(current);
                                        BinderManager.getInstance().addPlayItem(Constant.TYPE_PLAYER_CUSTOMIZE, item);
                                    }
                                } else {
                                    showVipDialog(item);
                                }
                            }
                        }
                    }
                });
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView cover;
            public TextView title;
            public ImageView crown;
        }
    }

    /**
     * Rebinds every page so the covers reflect current after changes made outside a grid.
     */
    public void updateData() {
        for (GridView gridView : gridViews) {
            GridAdapter adapter = (GridAdapter) gridView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the premium offer for one sound. In this method the sound is added only from the
     * dialog's result.
     */
    public void showVipDialog(final Item item) {
        new VipDialog(this).setCover(item.picID).setListener(new IDialogListener() {
            @Override
            public void onResult(Object[] results) {
                int i = (Integer) results[0];
                // Result 0 plays and selects the sound, then rebinds every grid so its cover shows
                // as selected; a full selection only shows the toast.
                if (i == 0 && current.size() >= Constant.OPTIONAL_MAX_PLAYER) {
                    toast(R.string.max_8);
                } else if (i == 0) {
                    BinderManager.getInstance().addPlayItem(Constant.TYPE_PLAYER_CUSTOMIZE, item);
                    current.add(item);
                    customizeManagerAdapter.update(current);
                    updateData();
                }
            }
        }).show();
    }

    /**
     * Only a change to paid triggers a rebind; a change to unpaid leaves the grids as they are.
     */
    public void onPayStateChanged(boolean havePayed) {
        if (havePayed) {
            updateData();
        }
    }
}
