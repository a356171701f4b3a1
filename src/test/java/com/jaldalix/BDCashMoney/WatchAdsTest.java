/*
 * Robolectric tests that reach each of the six ad screens through MainActivity's buttons, backed
 * by the in-memory database and the AppLovin and StartApp classes shown here. Each test seeds the
 * database in putData, then loops over a screen index that picks matching entries from the
 * parallel arrays. The helpers open, tap and stored all idle the main Looper, because database
 * snapshots and listener callbacks are posted there and would not have run when the assertions
 * read them. Account values are strings, so every stored value is compared with a string.
 */
package com.jaldalix.BDCashMoney;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WatchAdsTest {
    /**
     * The five arrays are parallel: index i of each belongs to the same screen. They must keep the
     * same order and length six, which the loops hard-code.
     */
    static final int[] BUTTONS = {R.id.watchads, R.id.watchads1, R.id.watchads2, R.id.watchads3, R.id.watchads4, R.id.watchads5};
    static final List<Class<? extends Activity>> SCREENS = Arrays.asList(WatchAdsActivity.class, WatchAds1Activity.class,
            WatchAds2Activity.class, WatchAds3Activity.class, WatchAds4Activity.class, WatchAds5Activity.class);
    static final String[] KEYS = {"watch", "watch1", "watch2", "watch3", "watch4", "watch5"};
    static final String[] PREFERENCES = {"watchtime", "watchtime1", "watchtime2", "watchtime3", "watchtime4", "watchtime5"};
    /**
     * The button text each screen is expected to show once its 15-second countdown ends. A change
     * to one screen's label needs a change here at the same index.
     */
    static final String[] FINISH_TEXTS = {"Collect", "Collet", "Collet", "Collet", "START", "Collet"};
    /**
     * Must match break_time_watch written in putData; the break-end check turns it into 30 * 60 *
     * 1000 = 1,800,000 ms.
     */
    static final long BREAK_MINUTES = 30;

    @Rule
    public TestName test = new TestName();
    /**
     * The signed-in user's node, user/<test method name>, which putData rewrites before each test.
     */
    private DatabaseReference account;

    // Each test signs in its own user, since the screens of earlier tests keep listening to theirs.
    @Before
    public void putData() {
        // FirebaseAuth as shown here names the current user from this property, so the screens
        // read and write under user/<method name>.
        System.setProperty("firebase.auth.displayName", test.getMethodName());
        // hasAds is static and withNoAdToBeHadATapPaysNothing sets it to false, so it is set back
        // here for every test.
        AppLovinSdk.hasAds = true;
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        root.child("CoinForReward").setValue(5);
        root.child("Installpoint").setValue(50);
        root.child("break_time_watch").setValue(BREAK_MINUTES);
        root.child("Watch-ads-Notice").setValue("One ad, then a break");
        account = root.child("user/" + test.getMethodName());
        // point and the watch counts are stored as strings to match what the assertions compare
        // against.
        account.child("point").setValue("100");
        for (String key : KEYS) {
            account.child(key).setValue("0");
        }
    }

    @Test
    public void mainActivityOpensEachScreen() {
        // All screens share one account, so each count is set just before its screen opens: screen
        // 0 gets "2", screen 5 gets "7", and each screen must show its own key's value.
        for (int screen = 0; screen < 6; screen++) {
            account.child(KEYS[screen]).setValue(String.valueOf(screen + 2));
            Activity activity = open(screen);
            assertEquals("One ad, then a break", text(activity, R.id.watchadsnotice));
            assertEquals(String.valueOf(screen + 2), text(activity, R.id.tv_watchcount));
        }
    }

    @Test
    public void watchingAnAdPaysAndStartsTheBreak() {
        for (int screen = 0; screen < 6; screen++) {
            Activity activity = open(screen);
            // before and after bracket the tap, so the stored break end must fall between each
            // bound plus the break length.
            long before = System.currentTimeMillis();
            tap(activity);
            long after = System.currentTimeMillis();

            // Points accumulate across the loop because every screen pays the same account: 105
            // after screen 0, 130 after screen 5.
            assertEquals(String.valueOf(100 + 5 * (screen + 1)), stored("point"));
            assertEquals("1", stored(KEYS[screen]));
            assertEquals("1", text(activity, R.id.tv_watchcount));
            assertEquals("Congratulations You have own 5 Points", ShadowToast.getTextOfLatestToast());
            // The preferences file name doubles as its key, and "0" is the default when nothing
            // was written.
            long breakEnd = Long.parseLong(activity.getSharedPreferences(PREFERENCES[screen], MODE_PRIVATE)
                    .getString(PREFERENCES[screen], "0"));
            long breakMillis = BREAK_MINUTES * 60 * 1000;
            assertTrue(breakEnd >= before + breakMillis && breakEnd <= after + breakMillis);

            Button button = activity.findViewById(R.id.tv_watchads);
            // Right after the tap the button must read 15 and be disabled. Idling 15 seconds of
            // Looper time runs the countdown's posted tasks, after which the button must show that
            // screen's FINISH_TEXTS entry and be enabled.
            assertEquals("15", button.getText().toString());
            assertFalse(button.isEnabled());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            assertEquals(FINISH_TEXTS[screen], button.getText().toString());
            assertTrue(button.isEnabled());
        }
    }

    @Test
    public void aTapDuringTheBreakShowsTheTimeLeft() {
        for (int screen = 0; screen < 6; screen++) {
            Activity activity = open(screen);
            tap(activity);
            // The second tap must wait for the button to be enabled again, since
            // checkedPerformClick fails on a disabled view.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            tap(activity);

            // The time left is read from the view R.id.ll inside the most recent dialog.
            String timeLeft = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ll)).getText().toString();
            assertTrue(timeLeft, timeLeft.matches("00:(30:00|29:5\\d)"));
            // A tap during the break must not pay again, so points and count stay at what the
            // first tap left.
            assertEquals(String.valueOf(100 + 5 * (screen + 1)), stored("point"));
            assertEquals("1", stored(KEYS[screen]));
        }
    }

    @Test
    public void aTapAfterTheBreakResetsTheCountAndPays() {
        for (int screen = 0; screen < 6; screen++) {
            // A count of "1" with a break end 1 ms in the past models an expired break. The tap
            // must reset the count and then count this ad, leaving "1" again.
            account.child(KEYS[screen]).setValue("1");
            Activity activity = open(screen);
            // commit writes synchronously, so the expired break end is in place before the tap
            // reads it.
            activity.getSharedPreferences(PREFERENCES[screen], MODE_PRIVATE).edit()
                    .putString(PREFERENCES[screen], String.valueOf(System.currentTimeMillis() - 1)).commit();
            tap(activity);
            assertEquals("1", stored(KEYS[screen]));
            assertEquals(String.valueOf(100 + 5 * (screen + 1)), stored("point"));
        }
    }

    @Test
    public void withNoAdToBeHadATapPaysNothing() {
        // With hasAds false, the AppLovin classes shown here report NO_FILL instead of an ad.
        AppLovinSdk.hasAds = false;
        for (int screen = 0; screen < 6; screen++) {
            Activity activity = open(screen);
            // The toast must appear as soon as the screen opens, before any tap.
            assertEquals("Try again after few minutes", ShadowToast.getTextOfLatestToast());
            // The count is taken relative to the log so far, because the log keeps entries from
            // earlier screens in the loop.
            int adsAskedFor = ShadowLog.getLogsForTag("StartAppAd").size();
            tap(activity);
            // The tap must log two StartApp ad requests and leave points and count unchanged.
            assertEquals(adsAskedFor + 2, ShadowLog.getLogsForTag("StartAppAd").size());
            assertEquals("100", stored("point"));
            assertEquals("0", stored(KEYS[screen]));
        }
    }

    @Test
    public void backOpensMainActivityAndCancelsTheCountdown() {
        for (int screen = 0; screen < 6; screen++) {
            // Back is checked twice, once with no countdown running and once mid-countdown.
            Activity idle = open(screen);
            idle.onBackPressed();
            assertEquals(MainActivity.class.getName(), shadowOf(idle).getNextStartedActivity().getComponent().getClassName());
            assertTrue(idle.isFinishing());

            Activity counting = open(screen);
            tap(counting);
            counting.onBackPressed();
            assertEquals(MainActivity.class.getName(), shadowOf(counting).getNextStartedActivity().getComponent().getClassName());
            assertTrue(counting.isFinishing());
            // After back, 15 idle seconds must leave the button at 15, which shows the countdown
            // was cancelled rather than run to its end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            assertEquals("15", text(counting, R.id.tv_watchads));
        }
    }

    // Opens the screen as the app does: MainActivity's button starts it, and it must be the right one.
    private Activity open(int screen) {
        // A fresh MainActivity each time. getNextStartedActivity returns the intent its click
        // started, and the screen is built from that same intent.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(BUTTONS[screen]).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SCREENS.get(screen).getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(SCREENS.get(screen), intent).setup().get();
        // Runs the posted database snapshots so the screen's listeners fill its views before the
        // test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void tap(Activity activity) {
        // checkedPerformClick must return true. Idling afterwards lets the writes and their posted
        // listener callbacks finish.
        assertTrue(shadowOf((Button) activity.findViewById(R.id.tv_watchads)).checkedPerformClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads one value of the current account. The snapshot is posted to the main Looper, so the
     * idle call runs the listener before returning. The one-slot array is a holder the anonymous
     * listener can write into, and the result is null when the key is absent.
     */
    private Object stored(String key) {
        final Object[] value = new Object[1];
        account.child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }
}
