/*
 * Runs a watch-an-ad-for-points screen. Live Firebase listeners load the reward settings from the
 * database root and this user's watch5 counter, an AppLovin interstitial is preloaded, and a
 * button press checks a cooldown stored in SharedPreferences before any ad is shown. When the
 * interstitial appears, its display listener adds CoinForReward to the user's point field, stores
 * the incremented counter under watch5, and writes a new cooldown deadline. The fields watchcount,
 * coinforrewards, break_time and loadedAd are shared between these callbacks, so the click path
 * relies on the listeners having delivered values first. Countdown timers lock the button and set
 * isRunning, which back navigation reads.
 */
package com.jaldalix.BDCashMoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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

public class WatchAds5Activity extends AppCompatActivity {
    private String refercode;
    TextView tv_watchcount,watchadsnotice;
    Button tv_watchads;
    private long coinforrewards,installcoin;
    private long totalcoin;
    CountDownTimer countDownTimer;
    ValueEventListener rootListener, userListener;
    boolean isRunning = false;
    AlertDialog.Builder mBuilder;
    CountdownView mCountdownView;
    View mView;
    /**
     * Filled by the loadNextAd callback; it stays null until that arrives and is set back to null
     * by every showads call.
     */
    private AppLovinAd loadedAd;
    /**
     * Local copy of watch5: set by userListener, raised by one on each displayed ad, and zeroed by
     * timerforwatch once the cooldown has passed.
     */
    private int watchcount;
    /**
     * Cooldown length in minutes, read from break_time_watch; waitforwatch turns it into
     * milliseconds.
     */
    private long break_time;
    AppLovinInterstitialAdDialog interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_ads5);
        StartAppAd.showAd(getApplicationContext());

        tv_watchads = findViewById(R.id.tv_watchads);
        tv_watchcount = findViewById(R.id.tv_watchcount);
        watchadsnotice = findViewById(R.id.watchadsnotice);

        FirebaseApp.initializeApp(WatchAds5Activity.this);

        // Fires once on attach and again on any change under the root. The (long) casts need those
        // children to hold whole numbers: a missing child gives null, and unboxing null throws.
        rootListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                coinforrewards = (long)dataSnapshot.child("CoinForReward").getValue();
                installcoin = (long)dataSnapshot.child("Installpoint").getValue();
                break_time = (long)dataSnapshot.child("break_time_watch").getValue();
                // Concatenation turns a missing notice into the text "null" instead of throwing.
                String noticewatch = ""+dataSnapshot.child("Watch-ads-Notice").getValue();
                watchadsnotice.setText(noticewatch);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                MDToast.makeText(getApplicationContext(),"Try again after few minutes",Toast.LENGTH_SHORT).show();
                // Disables claiming when the settings cannot be read.
                tv_watchads.setEnabled(false);
            }

        });

        // The user node is keyed by the signed-in account's display name, so a signed-in user is
        // required here, in the reward write and in onDestroy.
        userListener = FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getDisplayName())
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        String watch = ""+dataSnapshot.child("watch5").getValue();
                        tv_watchcount.setText(watch);
                        // parseInt throws if watch5 is absent (the text "null") or is not a whole
                        // number.
                        watchcount = Integer.parseInt(watch);
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });


        // Load an ad!
        AppLovinSdk.getInstance( this ).getAdService().loadNextAd( AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener()
        {
            @Override
            public void adReceived(AppLovinAd ad)
            {
                // Kept for showads; a press before this arrives makes showads fall back to show().
                loadedAd = ad;
            }

            @Override
            public void failedToReceiveAd(int errorCode)
            {
                MDToast.makeText(getApplicationContext(),"Try again after few minutes",Toast.LENGTH_SHORT).show();
            }
        });

        interstitialAd = AppLovinInterstitialAd.create( AppLovinSdk.getInstance( this ), this );
        interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                // The counter is raised locally first, so the single read below writes the new
                // value.
                watchcount = watchcount + 1;
                final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("user")
                        .child(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
                // A one-time read fetches the current total so the reward adds to it; point and
                // watch5 are stored as strings.
                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // For example, point "120" and CoinForReward 10 give totalcoin 130, which
                        // is written back as "130".
                        totalcoin = coinforrewards + Long.parseLong("" + dataSnapshot.child("point").getValue());
                        databaseReference.child("point").setValue(String.valueOf(totalcoin));
                        String watchads = String.valueOf(watchcount);
                        databaseReference.child("watch5").setValue(watchads);
                    }


                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
                // The toast and the cooldown do not wait for the database write to finish.
                MDToast.makeText(getApplicationContext(),"Congratulations You have own "+coinforrewards+" Points",Toast.LENGTH_SHORT).show();
                // The cooldown is measured from the moment the ad appears.
                waitforwatch();
            }

            @Override
            public void adHidden(AppLovinAd ad) {

            }
        });

        interstitialAd.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {

            }

            @Override
            public void failedToReceiveAd(int i) {
                // Shows a StartApp ad instead when the dialog cannot load an ad of its own.
                StartAppAd.showAd(getApplicationContext());
            }
        });



        tv_watchads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartAppAd.showAd(getApplicationContext());
                // timerforwatch runs first. After an expired cooldown it resets watchcount to 0,
                // which lets the check below pass.
                timerforwatch();
                // True only when watchcount is exactly 0. A displayed ad raises the count to 1,
                // which blocks further ads until timerforwatch resets it.
                if(watchcount >= 0 && watchcount <= 0){
                    showads();
                }
            }
        });
    }

    void showads(){
        // A loaded ad shows once; without one, the dialog loads an ad of its own.
        if (loadedAd != null) {
            interstitialAd.showAndRender(loadedAd);
        } else {
            interstitialAd.show();
        }
        loadedAd = null;
        // The 15-second lock starts at once and does not wait for the ad to close.
        countdown();
    }
    void showadsforinstall(){
        // Uses the stored ad together with the 20-second countdown.
        interstitialAd.showAndRender(loadedAd);
        countdownforinstall();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching both listeners stops their callbacks from touching this activity's views after
        // it is gone. The user path must match the one used to attach.
        FirebaseDatabase.getInstance().getReference().removeEventListener(rootListener);
        FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getDisplayName())
                .removeEventListener(userListener);
    }

    @Override
    public void onBackPressed() {
        // isRunning is true only between the first tick and the finish, so cancel is called only
        // on a live timer.
        if(isRunning){
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            countDownTimer.cancel();
        }
        else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    void countdown(){

        // Counts 15 seconds in 1-second ticks. Integer division shows l = 9800 as "9". Every tick
        // keeps the button disabled.
        countDownTimer = new CountDownTimer(15000,1000) {
            @Override
            public void onTick(long l) {
                String sec = String.valueOf(l/1000);
                tv_watchads.setText(sec);
                tv_watchads.setEnabled(false);
                tv_watchads.setClickable(false);
                isRunning = true;
            }

            @Override
            public void onFinish() {
                // The button is re-enabled for the next claim.
                isRunning = false;
                tv_watchads.setText("Collet");
                tv_watchads.setEnabled(true);
                tv_watchads.setClickable(true);

            }
        }.start();
    }

    void countdownforinstall(){

        // Counts 20 seconds shown as minutes : seconds. For l = 19000, 19/60 = 0 and 19%60 = 19,
        // which gives "0 : 19".
        countDownTimer = new CountDownTimer(20000,1000) {
            @Override
            public void onTick(long l) {
                String time,minutes,seconds;
                seconds = String.valueOf((l/1000)%60);
                minutes = String.valueOf((l/1000)/60);
                time = minutes+" : "+seconds;
                tv_watchads.setText(time);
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

    public void timerforwatch(){
        // The deadline is stored as a string of epoch milliseconds. The default "0" means no
        // cooldown has been saved yet, so the first press passes.
        SharedPreferences sharedPrf = getSharedPreferences("watchtime5", MODE_PRIVATE);
        String savedtime = sharedPrf.getString("watchtime5","0");
        long waittime = Long.parseLong(savedtime);

        long milliSeconds=System.currentTimeMillis();
        // Only a time strictly later than the deadline counts as expired; an equal time still
        // opens the timer dialog.
        if( milliSeconds > waittime) {

            // Holds for any count of 1 or more. It clears both the stored counter and the local
            // copy so that showads can run.
            if (watchcount == 1 || watchcount >= 1) {
                final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("user")
                        .child(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());

                // The single read only triggers the write; the snapshot itself is never read.
                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        databaseReference.child("watch5").setValue("0");
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                // Set locally at once without waiting for the write, because the click handler
                // checks it right after this returns.
                watchcount = 0;
            }
        }
        else {
            // Inside the cooldown, a dialog counts down the time left. For example, deadline
            // 1,000,000 and now 940,000 start it at 60,000 ms.
            mBuilder = new AlertDialog.Builder(this);
            mView = getLayoutInflater().inflate(R.layout.dialog_timer, null);
            mCountdownView = mView.findViewById(R.id.ll);
            mCountdownView.start(waittime - milliSeconds);
            mBuilder.setView(mView);
            AlertDialog dialog = mBuilder.create();
            dialog.setCancelable(true);
            dialog.show();
        }

    }

    public void waitforwatch(){
        // Deadline = now + minutes × 60,000, so break_time 5 gives now + 300,000 ms. Until the
        // root listener delivers, break_time is 0 and the deadline is now.
        long milliSeconds=System.currentTimeMillis()+(break_time*60*1000);
        SharedPreferences.Editor editor = getSharedPreferences("watchtime5", MODE_PRIVATE).edit();
        editor.putString("watchtime5", ""+milliSeconds);
        // commit writes synchronously, so the deadline is saved before the next press reads it.
        editor.commit();
    }


}
