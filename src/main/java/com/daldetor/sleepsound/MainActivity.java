/*
 * Hosts three sound-list pages in a ViewPager under a row of three tab titles, and routes actions
 * from those pages to dialogs, the database and a shared countdown timer. On create it starts the
 * playback service, opens the database, wires the views, builds the pager, registers for payment
 * changes and may show a one-time dialog. On destroy it undoes the registration, the page listener
 * and the database. Public methods open the playlist manager, the edit dialog and the timer panel.
 * The manager view reports back through iOptionalManagerListener, whose results are written with
 * DBManager and pushed to the customize page.
 */
package com.daldetor.sleepsound;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.navigation.NavigationView;
import com.daldetor.sleepsound.base.BaseActivity;
import com.daldetor.sleepsound.base.BaseFragment;
import com.daldetor.sleepsound.models.Customize;
import com.daldetor.sleepsound.models.Item;
import com.daldetor.sleepsound.mydialog.ConfirmDialog;
import com.daldetor.sleepsound.mydialog.CustomDialog;
import com.daldetor.sleepsound.mydialog.CustomizeEditDialog;
import com.daldetor.sleepsound.mydialog.IDialogListener;
import com.daldetor.sleepsound.mydialog.ParseDialog;
import com.daldetor.sleepsound.myfrgm.CustomizeFragment;
import com.daldetor.sleepsound.myfrgm.OptionalFragment;
import com.daldetor.sleepsound.myfrgm.RecommendFragment;
import com.daldetor.sleepsound.myservice.PlayNannyService;
import com.daldetor.sleepsound.util.DataHolder;
import com.daldetor.sleepsound.util.PaymentInformer;
import com.daldetor.sleepsound.util.Share;
import com.daldetor.sleepsound.util.Util;
import com.daldetor.sleepsound.util.countDown.CountDownInformer;
import com.daldetor.sleepsound.util.countDown.CountDownTimer;
import com.daldetor.sleepsound.view.NoteView;
import com.daldetor.sleepsound.view.OptionalManagerView;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener, PaymentInformer.IPaymentListener {
    /**
     * Indexed by page position 0 to 2 in the same order as the adapter, and at most one title is
     * selected at a time.
     */
    private TextView[] titles = new TextView[3];
    public ViewPager viewPager;
    private DrawerLayout drawerLayout;
    /**
     * Hold the page instances the pager actually shows. They are cast to concrete types elsewhere,
     * so optional must stay an OptionalFragment and customize a CustomizeFragment.
     */
    public BaseFragment recommend, optional, customize;
    private ScrollView layoutTimer;
    private OptionalManagerView optionalManager;
    private RelativeLayout layoutPremium;
    private LottieAnimationView gift;
    private NavigationView navigationView;
    public NoteView noteView;
    public ImageView premium;

    /**
     * Passed to the manager view in managerPlaylists. Every callback checks optional for null, but
     * onSaveCustom uses customize without a check.
     */
    private OptionalManagerView.IOptionalManagerListener iOptionalManagerListener = new OptionalManagerView.IOptionalManagerListener() {
        @Override
        public void onRemoveItem(Item item) {
            if (optional != null) {
                ((OptionalFragment) optional).removeItem(item);
            }
        }

        @Override
        public void onSaveCustom(final ArrayList<Item> items) {
            // Resets the optional page before the size check, so the page is refreshed even when
            // the selection is empty and nothing is saved.
            if (optional != null) {
                ((OptionalFragment) optional).updateData(null);
            }
            // An empty selection only shows a toast. No dialog opens and no database row is
            // created.
            if (items.size() <= 0) {
                toast(R.string.min);
                return;
            }
            new CustomDialog(MainActivity.this).setListener(new IDialogListener() {
                @Override
                public void onResult(Object[] args) {
                    // The first three dialog results are passed as strings to createCustomize,
                    // which returns the new id. Each item is then stored under that id in list
                    // order, and the customize page is reloaded.
                    String customizeId = DBManager.getInstance(MainActivity.this).createCustomize(args[0].toString(), args[1].toString(), args[2].toString());
                    for (Item item : items) {
                        DBManager.getInstance(MainActivity.this).insertItemToCustom(customizeId, item);
                    }
                    ((CustomizeFragment) customize).updateData();
                    // The toast layout is inflated without a parent, and its root must be a
                    // TextView because of the cast.
                    TextView textView = (TextView) LayoutInflater.from(MainActivity.this).inflate(R.layout.toast, null);
                    textView.setText(R.string.addSuccess);
                    toast(textView);
                }
            }).show();
        }

        @Override
        public void updateVolume(String id, int volume) {
            if (optional != null) {
                ((OptionalFragment) optional).updateVolume(id, volume);
            }
        }

        @Override
        public void onCancel() {
            if (optional != null) {
                ((OptionalFragment) optional).updateData(null);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only if the note is still shown. post queues the start on the
        // view's message queue rather than running it inside onStart.
        if (noteView != null && noteView.getVisibility() == View.VISIBLE) {
            noteView.post(new Runnable() {
                @Override
                public void run() {
                    noteView.start();
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart; a hidden note was already stopped when it was dismissed.
        if (noteView != null && noteView.getVisibility() == View.VISIBLE) {
            noteView.stop();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters, detaches the page listener and closes the database before the base class is
        // torn down.
        PaymentInformer.getInstance().unregister(this);
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(onPageChangeListener);
        }
        DBManager.getInstance(this).destroy();
        super.onDestroy();
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateTitle(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Selects the title at pos and clears the other two. A pos outside 0 to 2 clears all three.
     */
    public void updateTitle(int pos) {
        for (int i = 0; i < titles.length; i++) {
            titles[i].setSelected(i == pos);
        }
    }

    /**
     * Flags default to true. On the first call only parse_1 is cleared; on the second the dialog
     * shows and parse_2 is cleared; on every later call nothing happens.
     */
    private void showParse() {
        if (Share.get(this, "parse_1", true)) {
            Share.put(this, "parse_1", false);
        } else {
            if (Share.get(this, "parse_2", true)) {
                new ParseDialog(this).show();
                Share.put(this, "parse_2", false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the timer panel first, then the manager (calling onCancel so the optional
        // page resets), and only otherwise leaves the activity.
        if (layoutTimer != null && layoutTimer.getVisibility() == View.VISIBLE) {
            layoutTimer.setVisibility(View.GONE);
        } else if (optionalManager != null && optionalManager.getVisibility() == View.VISIBLE) {
            optionalManager.setVisibility(View.GONE);
            if (iOptionalManagerListener != null) {
                iOptionalManagerListener.onCancel();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void init() {
        titles[0] = findViewById(R.id.titleRecommend);
        titles[1] = findViewById(R.id.titleOptional);
        titles[2] = findViewById(R.id.titleCustomize);
        drawerLayout = findViewById(R.id.drawerLayout);
        layoutTimer = findViewById(R.id.layoutTimer);
        optionalManager = findViewById(R.id.optionalManager);
        viewPager = findViewById(R.id.viewPager);
        // Marked by hand because the page listener only reacts to page changes, and the pager
        // starts on page 0.
        titles[0].setSelected(true);
        titles[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected title does nothing. Otherwise the pager jumps without
                // animation, and onPageSelected then moves the selection.
                if (!v.isSelected()) {
                    viewPager.setCurrentItem(0, false);
                }
            }
        });
        titles[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isSelected()) {
                    viewPager.setCurrentItem(1, false);
                }
            }
        });
        titles[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isSelected()) {
                    viewPager.setCurrentItem(2, false);
                }
            }
        });
        findViewById(R.id.sideMenu).setOnClickListener(this);
        gift = findViewById(R.id.gift);
        gift.setOnClickListener(this);
        noteView = findViewById(R.id.noteView);
        // Tapping the note hides it and stops its animation, so onStart and onStop then skip it.
        noteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noteView.getVisibility() == View.VISIBLE) {
                    noteView.setVisibility(View.GONE);
                    noteView.stop();
                }
            }
        });

        // Created here so the fields are non-null before the adapter runs. getItem reuses these
        // instances instead of creating new ones; instantiateItem swaps in restored pages.
        customize = new CustomizeFragment();
        optional = new OptionalFragment();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already true while the base class's onCreate
        // runs; init is then called explicitly below.
        initBySelf = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Android 8.0+ requires the playback service to be started as a foreground service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(MainActivity.this, PlayNannyService.class));
        } else {
            startService(new Intent(MainActivity.this, PlayNannyService.class));
        }
        // Opened before any page exists and closed again in onDestroy.
        DBManager.getInstance(this).openDatabase();
        // Must run before initViewPager, because it looks up viewPager and creates the optional
        // and customize instances the adapter reuses.
        init();
        initViewPager();
        initSideMenu();
        PaymentInformer.getInstance().register(this);
        showParse();
    }

    private void initSideMenu() {
    }

    private void initViewPager() {
        // With three pages, a limit of 3 keeps every page alive, so the fields keep pointing at
        // live fragments while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Returns the stored instance if one exists; otherwise it creates one and
                    // stores it, so each position has one fragment.
                    recommend = recommend == null ? new RecommendFragment() : recommend;
                    return recommend;
                case 1:
                    optional = optional == null ? new OptionalFragment() : optional;
                    return optional;
                case 2:
                    customize = customize == null ? new CustomizeFragment() : customize;
                    return customize;
            }
            // Positions outside 0 to 2 yield null; getCount keeps the pager within that range.
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * After a recreation the fragment manager hands back the restored pages without calling
         * getItem, so the fields are pointed at whatever page the pager really shows.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Holds either a restored fragment or the result of getItem. The final else covers
            // position 2, the only remaining value allowed by getCount.
            BaseFragment page = (BaseFragment) super.instantiateItem(container, position);
            if (position == 0) {
                recommend = page;
            } else if (position == 1) {
                optional = page;
            } else {
                customize = page;
            }
            return page;
        }
    }

    /**
     * The parameter shadows the customize field, so the page is reached as
     * MainActivity.this.customize. Code 1 opens the sound manager for this id, code 2 renames it
     * through a dialog preset to its cover, and code 3 asks before deleting.
     */
    public void editCustomize(Customize customize) {
        new CustomizeEditDialog(this).setListener(new IDialogListener() {
            @Override
            public void onResult(Object[] args) {
                int i = (int) args[0];
                if (i == 1) {
                    Intent intent = new Intent(MainActivity.this, SoundManagerActivity.class);
                    intent.putExtra(Constant.KEY_ID, customize.id);
                    startActivity(intent);
                } else if (i == 2) {
                    new CustomDialog(MainActivity.this).setCurrentTag(customize.cover).setListener(new IDialogListener() {
                        @Override
                        public void onResult(Object[] args2) {
                            DBManager.getInstance(MainActivity.this)
                                    .updateCustomize(customize.id, args2[0].toString(), args2[1].toString(), args2[2].toString());
                            ((CustomizeFragment) MainActivity.this.customize).updateData();
                        }
                    }).show();
                } else if (i == 3) {
                    // The delete label sits on the negative button and cancel on the positive one.
                    // Deletion runs only when the dialog reports 0.
                    new ConfirmDialog(MainActivity.this)
                            .setTitle(getString(R.string.delete))
                            .setSubtitle(getString(R.string.deleteSubMsg))
                            .setNegative(getString(R.string.sureDelete))
                            .setPositive(getString(R.string.cancel))
                            .setListener(new IDialogListener() {
                                @Override
                                public void onResult(Object[] args) {
                                    if ((int) args[0] == 0) {
                                        DBManager.getInstance(MainActivity.this).deleteCustomize(customize.id);
                                        ((CustomizeFragment) MainActivity.this.customize).updateData();
                                        TextView textView = (TextView) LayoutInflater.from(MainActivity.this).inflate(R.layout.toast, null);
                                        textView.setText(R.string.deleteSuccess);
                                        toast(textView);
                                    }
                                }
                            }).show();
                }
            }
        }).show();
    }

    public void managerPlaylists(ArrayList<Item> datas) {
        // An empty list only shows a toast. Otherwise the listener is set before the data and the
        // manager is shown.
        if (datas.size() <= 0) {
            toast(R.string.min);
            return;
        }
        optionalManager.setListener(iOptionalManagerListener);
        optionalManager.setData(datas);
        optionalManager.setVisibility(View.VISIBLE);
    }

    public void updateTimer() {
        if (layoutTimer != null) {
            layoutTimer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gift:
                break;
        }
    }

    private void showGift() {
        if (DataHolder.getInstance().isHavePayed()) {
        }
    }

    @Override
    public void onPayStateChanged(boolean havePayed) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns zero-padded "hour" and "minu" strings. Leading zeros are stripped
        // before parsing, and "00" is skipped because stripping it would leave an empty string.
        // For example, "01" and "30" give h 1 and m 30, so (60 + 30) × 60 × 1000 = 5,400,000 ms.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                String hour = data.getStringExtra("hour");
                String minu = data.getStringExtra("minu");
                int h = 0;
                if (!hour.equals("00")) {
                    String str = hour.replaceAll("^(0+)", "");
                    h = Integer.parseInt(str);
                }
                int m = 0;
                if (!minu.equals("00")) {
                    String str = minu.replaceAll("^(0+)", "");
                    m = Integer.parseInt(str);
                }
                long time = (h * 60 + m) * 60 * 1000;
                // A positive duration cancels any running countdown and starts a new one. A zero
                // duration cancels and reports finish with true.
                if (time > 0) {
                    CountDownTimer.getInstance().cancel();
                    CountDownTimer.getInstance().setMillisInFuture(time);
                    CountDownTimer.getInstance().start();
                } else {
                    CountDownTimer.getInstance().cancel();
                    CountDownInformer.getInstance().notifyFinish(true);
                }
                // The panel closes after every successful request 1, whether the timer was set or
                // cleared.
                layoutTimer.setVisibility(View.GONE);
            }
        } else if (requestCode == 100) {
            if (Util.isShouldShowInternalAd()) {
                DataHolder.getInstance().isHavePayed();
            }
        }
    }
}
