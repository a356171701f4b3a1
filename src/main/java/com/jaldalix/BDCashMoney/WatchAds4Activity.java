/*
 * Drives a second ad-watching screen with the same flow, keyed to the watch4 counter and the
 * watchtime4 preference. onCreate attaches Firebase listeners that feed the reward amount, break
 * length and notice from the database root, and the counter from the user's node. A tap consults
 * the saved break deadline: after it, the counter is reset to zero; before it, a dialog shows the
 * time left. Only a zero counter leads on to an AppLovin interstitial. Its display adds the reward
 * to point, stores the new counter and records the next deadline.
 */
package com.jaldalix.BDCashMoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

import java.util.Date;

public class WatchAds4Activity extends AppCompatActivity {

    Button tv_watchads;
    TextView tv_watchcount, watchadsnotice;
    /**
     * Mirrors watch4 for the signed-in user. Each user snapshot overwrites it, ad display raises
     * it by one and an expired break sets it to 0.
     */
    private int watchcount;
    private long totalcoin;

    private String refercode;
    private long installcoin, break_time;
    /**
     * Reward per displayed ad, read from CoinForReward; it is 0 until the root listener first
     * fires.
     */
    private long coinforrewards;
    AppLovinInterstitialAdDialog interstitialAd;
    /**
     * Holds the ad preloaded in onCreate. It is null until it arrives and after showads has used
     * it.
     */
    private AppLovinAd loadedAd;

    AlertDialog.Builder mBuilder;
    CountdownView mCountdownView;
    View mView;

    /**
     * Set on every tick and cleared in onFinish, so onBackPressed knows whether there is a live
     * timer to cancel.
     */
    boolean isRunning = false;
    CountDownTimer countDownTimer;
    /**
     * Stored so onDestroy removes the very listeners added in onCreate.
     */
    ValueEventListener rootListener, userListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_ads4);




        StartAppAd.showAd(getApplicationContext());

        tv_watchads = findViewById(R.id.tv_watchads);
        tv_watchcount = findViewById(R.id.tv_watchcount);
        watchadsnotice = findViewById(R.id.watchadsnotice);

        FirebaseApp.initializeApp(WatchAds4Activity.this);
        rootListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Integers come back from Firebase as Long and are unboxed here. If a child is
                // absent, unboxing null throws.
                coinforrewards = (long) dataSnapshot.child("CoinForReward").getValue();
                installcoin = (long) dataSnapshot.child("Installpoint").getValue();
                break_time = (long) dataSnapshot.child("break_time_watch").getValue();
                // A missing notice child shows as the text null, because the value is concatenated
                // to an empty string.
                String watchnotice2 = "" + dataSnapshot.child("Watch-ads-Notice").getValue();
                watchadsnotice.setText(watchnotice2);





            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                MDToast.makeText(getApplicationContext(), "Try again after few minutes", MDToast.LENGTH_SHORT).show();
                // A cancelled root read leaves the reward and break fields unset, and the watch
                // button is switched off.
                tv_watchads.setEnabled(false);
            }
        });



        // The path uses the current user's display name, so this screen requires a signed-in user;
        // a null getCurrentUser() throws here and in onDestroy.
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        userListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String watch4 = "" + dataSnapshot.child("watch4").getValue();
                tv_watchcount.setText(watch4);
                // If watch4 is absent, the text is null and parseInt throws a
                // NumberFormatException.
                watchcount = Integer.parseInt(watch4);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                loadedAd = ad;

            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                MDToast.makeText(getApplicationContext(), "Try again after few minutes", MDToast.LENGTH_SHORT).show();
            }
        });
        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
        interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                // Raised first so the watch4 value written in the callback counts this display.
                watchcount++;
                DatabaseReference reference = FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
                reference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A single read of point, plus the reward, is stored back as a string. For
                        // example, "12" with a reward of 3 becomes "15".
                        totalcoin = coinforrewards + Long.parseLong("" + dataSnapshot.child("point").getValue());
                        reference.child("point").setValue(String.valueOf(totalcoin));
                        String watchcount1 = String.valueOf(watchcount);
                        reference.child("watch4").setValue(watchcount1);

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                MDToast.makeText(getApplicationContext(), "Congratulations You have own " + coinforrewards + " Points", MDToast.LENGTH_SHORT).show();
                // The break deadline is set when the ad is displayed, not when it closes.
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
                // If the dialog's own load fails, a StartApp ad is shown instead.
                StartAppAd.showAd(getApplicationContext());
            }
        });



        tv_watchads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartAppAd.showAd(getApplicationContext());
                // The deadline check comes first: an expired break with watchcount 2 resets it to
                // 0 here, letting the condition below pass on the same tap.
                timerforwatch();


                // True for a count of exactly 0 and no other.
                if(watchcount>=0 && watchcount<=0) {
                    showads();

                }


            }

        });




    }



    void showads() {
        // A loaded ad shows once; without one, the dialog loads an ad of its own.
        if (loadedAd != null) {
            interstitialAd.showAndRender(loadedAd);
        } else {
            interstitialAd.show();
        }
        loadedAd = null;
        // Starts the 15-second lockout of the button right after the interstitial is requested.
        countdown();

    }

    void showadsforinstall() {
        // Shows the preloaded ad and switches to the 20-second countdown, which formats minutes
        // and seconds.
        interstitialAd.showAndRender(loadedAd);
        countdownforinstall();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseDatabase.getInstance().getReference().removeEventListener(rootListener);
        FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getDisplayName())
                .removeEventListener(userListener);
    }

    @Override
    public void onBackPressed() {
        // countDownTimer stays null until some countdown starts, hence the cancel only when
        // isRunning is true.
        if(isRunning){
            startActivity(new Intent(getApplicationContext(),MainActivity.class));
            finish();
            countDownTimer.cancel();
        } else {
            startActivity(new Intent(getApplicationContext(),MainActivity.class));
            finish();
        }

    }
    void countdown(){
        // 15 seconds in 1-second steps; the label shows remaining whole seconds, for example 3700
        // ms shows 3.
        countDownTimer = new CountDownTimer(15000,1000) {
            @Override
            public void onTick(long l) {
                String sDuration = String.valueOf(l/1000);
                tv_watchads.setText(sDuration);
                tv_watchads.setEnabled(false);
                tv_watchads.setClickable(false);
                isRunning = true;


            }

            @Override
            public void onFinish() {
                // Re-enabling the button here ends the 15-second lockout.
                isRunning = false;
                tv_watchads.setText("START");
                tv_watchads.setEnabled(true);
                tv_watchads.setClickable(true);

            }
        }.start();
    }




    void countdownforinstall(){
        countDownTimer = new CountDownTimer(20000,1000) {
            @Override
            public void onTick(long l) {


                    // No zero padding is applied: 20000 ms gives 0 : 20 and 7000 ms gives 0 : 7.
                    long totalSecs = l / 1000;
                    String seconds = String.valueOf(totalSecs % 60);
                    String minutes = String.valueOf(totalSecs / 60);
                    String time = minutes+" : "+seconds;
                    tv_watchads.setText(time);
                    tv_watchads.setEnabled(false);
                    tv_watchads.setClickable(false);
                    isRunning = true;



            }

            @Override
            public void onFinish() {
                isRunning = false;
                tv_watchads.setText("Collet");
                tv_watchads.setEnabled(true);
                tv_watchads.setClickable(true);

            }
        }.start();
    }


    public void timerforwatch(){
        // The epoch-millisecond deadline is stored as text; with nothing saved it defaults to "0",
        // which any current time exceeds.
        SharedPreferences sharedPrf = getSharedPreferences("watchtime4",MODE_PRIVATE);
         String savedtime = sharedPrf.getString("watchtime4","0");
         long waittime = Long.parseLong(savedtime);



        Date date1 = new Date();
        long timeMilli1 = date1.getTime();
        if(timeMilli1>waittime) {
            // Together the two tests mean watchcount >= 1; a zero counter needs no reset.
            if (watchcount == 1 || watchcount >= 1) {
                // Break is over: reset the watch counter
                DatabaseReference reference = FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
                // The database reset is written asynchronously from the read callback, but the
                // field below changes immediately, so onClick sees 0 right away.
                reference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        reference.child("watch4").setValue("0");
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                });
                watchcount = 0;
            }
        }else{


            // The break is still running: the dialog counts down waittime minus now, so 90000 ms
            // shows a minute and a half. watchcount is not touched here, so a nonzero counter
            // blocks the ad on this tap.
            mBuilder = new AlertDialog.Builder(WatchAds4Activity.this);
            mView = getLayoutInflater().inflate(R.layout.dialog_timer, null);
            mCountdownView = mView.findViewById(R.id.ll);
            mCountdownView.start(waittime-timeMilli1);

            mBuilder.setView(mView);
            final AlertDialog dialog = mBuilder.create();
            dialog.setCancelable(true);
            dialog.show();


        }
    }
    public void waitforwatch() {


        Date date = new Date();
        long timeMilli = date.getTime();

        // break_time is in minutes
        long addtime = timeMilli + (break_time*60 * 1000);


        // commit() persists synchronously before returning. For break_time 2 the stored deadline
        // is the current time plus 120000 ms.
        SharedPreferences sharedPrf = getSharedPreferences("watchtime4",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrf.edit();
        editor.putString("watchtime4",addtime + "");
        editor.commit();


    }



}
