package com.calvilia.pro.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.person.activity.bank.Person_BankCardActivity;
import com.calvilia.pro.testing.ShopTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Steps the address, wallet and balance tests share: from the "my" tab to their screens and back. */
public final class MyTabSteps {

    private MyTabSteps() {
    }

    /** Logs in as the seed's user 1 and opens the "my" tab; its screen. */
    public static Activity openMyTab() {
        // These are the seed's credentials of user 1.
        MainActivity main = ShopTestSupport.logIn("13800000001", "123456");
        ((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(3).performClick();
        Activity my = main.getLocalActivityManager().getCurrentActivity();
        // This fails here, not later, if tab 3 does not hold the "my" screen.
        assertEquals(HRFC_PersonActivity.class, my.getClass());
        return my;
    }

    /** Taps the view with the id on the activity's screen and opens the screen that starts. */
    public static <T extends Activity> ActivityController<T> tapAndOpen(Activity from, int id) {
        ShopTestSupport.tap(from.getWindow().getDecorView(), id);
        return open(from);
    }

    /** The screen the activity started last (created, started, resumed), kept so that it can be come back to. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Activity from) {
        // The started intent is consumed, so a second call sees only a later start. Null means the
        // tap started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        try {
            // The cast is unchecked: a screen of another type fails only where the caller uses T.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the screen through create, start and resume, so it is ready to be
            // tapped.
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user is back on the screen once the one it opened has closed: it is stopped, then resumed. */
    public static void backTo(ActivityController<?> screen) {
        // These steps follow the lifecycle of a covered screen coming back: pause, stop, restart,
        // start, resume.
        screen.pause().stop().restart().start().resume();
        // Idling runs the work posted in onResume, such as reloads, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result of the finished screen back to the one that started it for a result. */
    public static void returnResult(Activity caller, Activity finished) {
        // Robolectric finds the request code from this intent, so it must be the intent the caller
        // started for a result.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity's screen shows all the texts. */
    public static void waitForTexts(Activity screen, String... texts) {
        View root = screen.getWindow().getDecorView();
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root).containsAll(Arrays.asList(texts)));
    }

    /** The list's row that shows the text (a ListView reports row taps itself, not through the row's views). */
    public static View row(ListView list, String text) {
        // Only the laid-out children are searched, so a row scrolled off the list is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (ShopTestSupport.shownTexts(child).contains(text)) {
                return child;
            }
        }
        throw new AssertionError("no row of the list shows \"" + text + "\"");
    }

    /** On a withdrawal screen, picks the user's card of the bank in the card list it opens. */
    public static void pickCard(Activity withdrawal, String bank) {
        ShopTestSupport.tap(withdrawal.getWindow().getDecorView(), R.id.rl_embody_bank);
        Person_BankCardActivity cards = ShopTestSupport.next(withdrawal);
        waitForTexts(cards, bank);
        tapRow((ListView) cards.findViewById(R.id.bank_lv), bank);
        // Picking a card finishes the card list. Its result is then handed to the withdrawal
        // screen.
        assertTrue(cards.isFinishing());
        returnResult(withdrawal, cards);
    }

    /** Taps the list's row that shows the text. */
    public static void tapRow(ListView list, String text) {
        View row = row(list, text);
        // The position comes from the adapter, because a child's index differs from its position
        // once the list has scrolled.
        int position = list.getPositionForView(row);
        // performItemClick calls the list's OnItemClickListener, which a click on the row view
        // would not reach.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
