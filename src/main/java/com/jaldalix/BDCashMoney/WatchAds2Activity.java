/*
 * Runs a second, independent ad-watching reward slot that tracks its own count in the user's
 * watch2 node and its own break end time under the watchtime2 preference. A tap first shows a
 * StartApp ad, then timerforwatch either clears an expired count or shows the time left, and an
 * interstitial is shown only when the count is 0. When that interstitial is displayed, the
 * callback bumps the count, adds the configured reward to point, and calls waitforwatch to begin a
 * new break. Root and user listeners keep the config and count fields current until onDestroy
 * detaches them.
 */
package com.jaldalix.BDCashMoney;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.iwgang.countdownview.CountdownView;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.valdesekamdem.library.mdtoast.MDToast;

public class WatchAds2Activity extends AppCompatActivity {
    /**
     * Reward per displayed ad, taken from CoinForReward at the database root.
     */
    private long coinforrewards;
    /**
     * Minutes of waiting after each ad; waitforwatch converts it with 60,000 ms per minute.
     */
    private long break_time;
    private long installcoin;
    /**
     * Mirrors the user's watch2 value; it gates showads at 0 and is raised by one on each display.
     */
    private int watchcount;
    private long totalcoin;
    private String refercode;
    /**
     * Preloaded ad, set to null after each showads call so one load is never rendered twice.
     */
    private AppLovinAd loadedAd;
    Button tv_watchads;
    TextView tv_watchcount,watchadsnotice;
    AppLovinInterstitialAdDialog interstitialAd;
    CountDownTimer countDownTimer;
    ValueEventListener rootListener, userListener;
    CountdownView mCountdownView;
    AlertDialog.Builder mBuilder;
    View mView;
    /**
     * Set by either countdown's ticks and cleared when it finishes; tells onBackPressed that a
     * timer is live.
     */
    boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_ads2);
        StartAppAd.showAd(getApplicationContext());

        tv_watchads=findViewById(R.id.tv_watchads);
        tv_watchcount=findViewById(R.id.tv_watchcount);
        watchadsnotice=findViewById(R.id.watchadsnotice);


        FirebaseApp.initializeApp(WatchAds2Activity.this);
        // A persistent listener, so reward, break and notice follow later database edits while the
        // screen is open. The three numeric nodes must be whole numbers because their values are
        // cast to long.
        rootListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                coinforrewards = (long) dataSnapshot.child("CoinForReward").getValue();
                installcoin = (long) dataSnapshot.child("Installpoint").getValue();
                break_time = (long) dataSnapshot.child("break_time_watch").getValue();

                String allnoticewatchads = dataSnapshot.child("Watch-ads-Notice").getValue()+"";
                watchadsnotice.setText(allnoticewatchads);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                MDToast.makeText(getApplicationContext(),"Try again after few minutes",Toast.LENGTH_SHORT).show();
                // Without config the reward would stay 0, so the button is turned off.
                tv_watchads.setEnabled(false);
            }
        });



        // Keyed by the current account's display name, which needs a signed-in user here and again
        // in onDestroy.
        userListener = FirebaseDatabase.getInstance().getReference("user").
                child(FirebaseAuth.getInstance().getCurrentUser().getDisplayName())
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        String preWatchCount=dataSnapshot.child("watch2").getValue()+"";
                        tv_watchcount.setText(preWatchCount);
                        // watch2 must be numeric text or a number; an absent node yields "null"
                        // and parseInt throws.
                        watchcount=Integer.parseInt(preWatchCount);

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });

        // Loads an interstitial ahead of time so showads can render it without waiting.
        AppLovinSdk.getInstance( this ).getAdService().loadNextAd( AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener()
        {
            @Override
            public void adReceived(AppLovinAd appLovinAd)
            {
                loadedAd = appLovinAd;
            }
            @Override
            public void failedToReceiveAd(int i)
            {
                MDToast.makeText(getApplicationContext(),"Try again after few minutes",Toast.LENGTH_SHORT).show();

            }
        } );

        interstitialAd = AppLovinInterstitialAd.create( AppLovinSdk.getInstance( this ), this );

        // The reward is given when the ad is displayed; closing it changes nothing.
        interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {

                // Incremented first so the stored count reflects this ad, e.g. 0 to 1.
                watchcount=watchcount+1;

                final DatabaseReference databaseReference=FirebaseDatabase.getInstance().getReference("user").
                        child(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());

                // A one-time read of point followed by a write of the sum; parsing from the string
                // form accepts either numeric or text storage. Example: point 120 and reward 15
                // store "135".
                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        totalcoin = coinforrewards + Long.parseLong("" + dataSnapshot.child("point").getValue());
                        databaseReference.child("point").setValue(String.valueOf(totalcoin));
                        String  finalwatchcount= String.valueOf(watchcount);
                        databaseReference.child("watch2").setValue(finalwatchcount);

                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });

                MDToast.makeText(getApplicationContext(),"Congratulations You have own "+coinforrewards+
                        " Points",Toast.LENGTH_SHORT).show();
                // Begins the break now, so the next tap lands in the waiting branch of
                // timerforwatch.
                waitforwatch();

            }

            @Override
            public void adHidden(AppLovinAd ad) {

            }
        });

        interstitialAd.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {

            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // Falls back to a StartApp ad when the interstitial dialog fails to load one.
                StartAppAd.showAd(getApplicationContext());
            }
        });



        tv_watchads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartAppAd.showAd(getApplicationContext());
                // Runs first because, after an expired break, it resets watchcount to 0 and so
                // allows the ad on this tap.
                timerforwatch();
                // Holds only for watchcount equal to 0: one ad per break.
                if(watchcount>=0 && watchcount<=0)
                {
                    showads();
                }

            }
        });

    }

    void showads()
    {
        // A loaded ad shows once; without one, the dialog loads an ad of its own.
        if (loadedAd != null) {
            interstitialAd.showAndRender(loadedAd);
        } else {
            interstitialAd.show();
        }
        loadedAd = null;
        // Disables the button for 15 seconds right after the ad starts.
        countdown();
    }

    /**
     * Renders the preloaded ad and starts the 20-second countdown that ends with START.
     */
    void showadsforinstall()
    {
        interstitialAd.showAndRender(loadedAd);
        countdownforinstall();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both listeners so no updates reach views of a finished activity.
        FirebaseDatabase.getInstance().getReference().removeEventListener(rootListener);
        FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getDisplayName())
                .removeEventListener(userListener);
    }

    @Override
    public void onBackPressed() {
        // Only a started countdown assigns countDownTimer, so cancel is reached only while one is
        // running.
        if(isRunning)
        {
            startActivity(new  Intent(getApplicationContext(),MainActivity.class));
            finish();
            countDownTimer.cancel();
        }
        else
        {
            startActivity(new  Intent(getApplicationContext(),MainActivity.class));
            finish();
        }

    }

    void countdown() {

        countDownTimer = new CountDownTimer(15000, 1000)
        {

            public void onTick(long millisUntilFinished) {
                // Seconds remaining, truncated: 4,800 ms shows 4.
                String second = String.valueOf((millisUntilFinished / 1000));

                tv_watchads.setText(second);
                tv_watchads.setEnabled(false);
                tv_watchads.setClickable(false);
                isRunning = true;
            }

            @Override
            public void onFinish() {
                // Makes the button tappable again for the next check through timerforwatch.
                isRunning = false;

                tv_watchads.setText("Collet");
                tv_watchads.setEnabled(true);
                tv_watchads.setClickable(true);
            }
        }.start();

    }

    void countdownforinstall() {

        countDownTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Example: 19,400 ms becomes 19 seconds, so minutes 0 and seconds 19 show as "0 :
                // 19".
                long totalSecs = millisUntilFinished / 1000;
                String seconds = String.valueOf(totalSecs % 60);
                String minutes = String.valueOf(totalSecs / 60);

                tv_watchads.setText(minutes + " : " + seconds);
                tv_watchads.setEnabled(false);
                tv_watchads.setClickable(false);
                isRunning = true;
            }

            @Override
            public void onFinish() {

                isRunning = false;

                tv_watchads.setText("START");

                tv_watchads.setEnabled(true);
                tv_watchads.setClickable(true);
            }
        }.start();

    }

    // Once the break has passed, the watch count is reset; otherwise a dialog shows the remaining wait.
    public void timerforwatch()
    {
        SharedPreferences sm = getSharedPreferences("watchtime2", Context.MODE_PRIVATE);
        // With no saved time, "0" is used, so the current time is past it and the first tap is not
        // blocked.
        String temptime = sm.getString("watchtime2", "0");

        long waittime=Long.parseLong(temptime);

        long currentime = System.currentTimeMillis();

        if (currentime > waittime)
        {

            // Equivalent to watchcount >= 1; nothing needs resetting at 0.
            if(watchcount==1 || watchcount>=1)
            {
                final DatabaseReference databaseReference=FirebaseDatabase.getInstance().getReference("user").
                        child(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());

                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        // Writes "0" so the stored count agrees with the local reset.
                        databaseReference.child("watch2").setValue("0");
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
                // Reset locally without waiting for the asynchronous write, since the tap handler
                // reads watchcount right after this call.
                watchcount = 0;

            }
        } else
        {

            mBuilder = new AlertDialog.Builder(WatchAds2Activity.this);
            mView = getLayoutInflater().inflate(R.layout.dialog_timer, null);
            mCountdownView = mView.findViewById(R.id.ll);
            // Shows the remaining wait: an end time 45,000 ms away counts down from 0:45.
            mCountdownView.start(waittime - currentime);
            mBuilder.setView(mView);
            AlertDialog dialog = mBuilder.create();
            dialog.setCancelable(true);
            dialog.show();

        }
    }

    public void waitforwatch() {


        long minute = 60 * 1000;
        long currentime = System.currentTimeMillis();

        // Example: break_time 10 adds 10 × 60,000 = 600,000 ms, allowing the next ad ten minutes
        // from now.
        long newtime = currentime + (minute * break_time);


        SharedPreferences sm = getSharedPreferences("watchtime2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sm.edit();
        editor.putString("watchtime2", "" + newtime);
        // commit stores the end time synchronously, before any later tap reads it.
        editor.commit();
    }
}
