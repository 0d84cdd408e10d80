/*
 * Subscription screen that shows a sliding strip of sound covers and starts a subscription
 * purchase through BillingProcessor. The product id and license key come from Prefs, falling back
 * to GlobalConfig, and are reread on each onResume. Purchase, initialization, error, restore and
 * resume paths all rewrite the "vip" Prefs flag from bp.isSubscribed. Only CheckSubcribe also
 * sends the flag to PaymentInformer, and the screen closes once a subscription is found. The
 * processor is given the anonymous handler, so of the callbacks it receives only a purchase leads
 * to CheckSubcribe.
 */
package com.daldetor.sleepsound;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.base.sdk_v2.GlobalConfig;
import com.base.sdk_v2.Prefs;
import com.daldetor.sleepsound.base.BaseActivity;
import com.daldetor.sleepsound.models.Item;
import com.daldetor.sleepsound.util.Display;
import com.daldetor.sleepsound.util.PaymentInformer;
import com.daldetor.sleepsound.view.AutoPollRecyclerView;

import java.util.ArrayList;

public class PayActivity extends BaseActivity implements BillingProcessor.IBillingHandler {
    private AutoPollRecyclerView recyclerView;

    /**
     * These ids are static, so every instance shares them, and they are overwritten from Prefs in
     * onCreate and onResume.
     */
    private static String SUBSCRIPTION_ID = GlobalConfig.Subcribe_id;
    private static String LICENSE_KEY = GlobalConfig.Merchant_id;
    private static String MERCHANT_ID = GlobalConfig.Merchant_id;
    BillingProcessor bp;
    ArrayList<Item> list = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        initBySelf = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        init();
        setSounds();

        SUBSCRIPTION_ID = new Prefs(getApplicationContext()).getString("sub_key", GlobalConfig.Subcribe_id);
        LICENSE_KEY = new Prefs(getApplicationContext()).getString("key_chanel", GlobalConfig.Merchant_id);
        MERCHANT_ID = new Prefs(getApplicationContext()).getString("key_chanel", GlobalConfig.Merchant_id);
        if (!BillingProcessor.isIabServiceAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
        }

        // The processor is created only for a key longer than one character; otherwise bp stays
        // null.
        if (LICENSE_KEY.length() > 1) {
            bp = new BillingProcessor(getApplicationContext(), LICENSE_KEY, new BillingProcessor.IBillingHandler() {
                @Override
                public void onProductPurchased(String s, TransactionDetails transactionDetails) {
                    CheckSubcribe();
                }

                @Override
                public void onPurchaseHistoryRestored() {

                }

                @Override
                public void onBillingError(int i, Throwable throwable) {

                }

                @Override
                public void onBillingInitialized() {

                }
            });
            // Starts the connection to the billing service, whose completion is reported through
            // onBillingInitialized.
            bp.initialize();
        }
    }
    @Override
    public void onProductPurchased(String s, TransactionDetails transactionDetails) {
        CheckSubcribe();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        if (bp.isSubscribed(SUBSCRIPTION_ID)) {
            new Prefs(getApplicationContext()).setBoolean("vip", true);
            finish();
        } else {
            new Prefs(getApplicationContext()).setBoolean("vip", false);
        }
    }

    @Override
    public void onBillingError(int i, Throwable throwable) {
        CheckSubcribe();

    }

    @Override
    public void onBillingInitialized() {
        CheckSubcribe();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The purchase flow's result goes to bp first, and only results it does not claim reach
        // super.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SUBSCRIPTION_ID = new Prefs(getApplicationContext()).getString("sub_key", GlobalConfig.Subcribe_id);
        LICENSE_KEY = new Prefs(getApplicationContext()).getString("key_chanel", GlobalConfig.Merchant_id);
        MERCHANT_ID = new Prefs(getApplicationContext()).getString("key_chanel", GlobalConfig.Merchant_id);
        try {
            // The flag is rewritten only when the owned purchases load successfully; any exception
            // from bp is ignored.
            if (bp.loadOwnedPurchasesFromGoogle()) {
                if (bp.isSubscribed(SUBSCRIPTION_ID)) {
                    new Prefs(getApplicationContext()).setBoolean("vip", true);
                    CheckSubcribe();
                    finish();
                } else {
                    new Prefs(getApplicationContext()).setBoolean("vip", false);
                }
            }
        } catch (Exception e) {
        }

    }
    @Override
    public void onDestroy() {
        if (recyclerView != null) {
            // Stops the strip's automatic scrolling when the screen is destroyed.
            recyclerView.stop();
        }
        super.onDestroy();
    }
    /**
     * Writes the "vip" flag from the current subscription state, announces it to the payment
     * listeners and closes the screen when subscribed. Any billing exception leaves the flag
     * unchanged.
     */
    private void CheckSubcribe(){
        try {
            if (bp.isSubscribed(SUBSCRIPTION_ID)) {
                new Prefs(getApplicationContext()).setBoolean("vip", true);
                finish();
            } else
                new Prefs(getApplicationContext()).setBoolean("vip", false);
            PaymentInformer.getInstance().notifyPaymentState(new Prefs(getApplicationContext()).getBoolean("vip", false));
        } catch (Exception e){

        }
    }
    @Override
    public void init() {
        recyclerView = findViewById(R.id.recyclerView);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.payMonth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(PayActivity.this,"Buying..",Toast.LENGTH_SHORT).show();
                try {
                    // Launches the purchase flow; its result comes back through onActivityResult
                    // and then onProductPurchased. Exceptions are ignored.
                    bp.subscribe(PayActivity.this, SUBSCRIPTION_ID);
                } catch (Exception e) {

                }
            }
        });
        findViewById(R.id.payYear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void setSounds() {
        list = DBManager.getInstance(this).getPaySounds();

        AutoPollAdapter adapter = new AutoPollAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));

        recyclerView.setAdapter(adapter);

        // Scrolling starts only when the covers are wider than the screen: if 56 dp comes to 168
        // px, ten covers take 1680 px, which exceeds a 1080 px screen.
        if(list.size() * Display.dpToPx(this, 56) > Display.getScreenWidth(this)){
            recyclerView.start();
        }
    }

    /**
     * Serves a practically endless run of covers by cycling through list.
     */
    private class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(PayActivity.this).inflate(R.layout.flipper_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            try {
                // The modulo wraps positions around the list: with 4 sounds, position 9 shows
                // sound 1. An empty list throws on the modulo, which is caught, so the cover is
                // left unset.
                holder.cover.setImageResource(list.get(position % list.size()).picID);
            }catch (Exception e){

            }
        }

        @Override
        public int getItemCount() {
            // Integer.MAX_VALUE makes the strip seem endless; the count is 0 only while list is
            // null.
            return (list == null ? 0 : Integer.MAX_VALUE);
        }

        class MyViewHolder extends RecyclerView.ViewHolder{
            public ImageView cover;
            public MyViewHolder(View itemView) {
                super(itemView);
                cover = itemView.findViewById(R.id.cover);
            }
        }
    }
}
