/*
 * Robolectric tests drive the level activities through their intro dialog, ten-second countdown
 * and moving button, checking what the player sees, which activity opens next and what best score
 * lands under "max" in the "datos" preferences. The helpers open a level, press the dialog's
 * button and advance the paused main looper's clock. Button moves come from a timer thread on
 * wall-clock time, so the tests that watch them also sleep for real. Every level is taken to start
 * at its target minus five, so five taps always pass it.
 */
package com.renmeren.firescript.renmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {

    /** Each level, the score that passes it and what it opens then. */
    private static final Object[][] LEVELS = {
            {game.class, 5, lvl2.class}, {lvl2.class, 10, lvl3.class},
            {lvl3.class, 15, lvl4.class}, {lvl4.class, 20, lvl5.class},
            {lvl5.class, 25, lvl6.class}, {lvl6.class, 30, lvl7.class},
            {lvl7.class, 35, lvl8.class}, {lvl8.class, 40, lvl9.class},
            {lvl9.class, 45, lvl10.class}, {lvl10.class, 50, MainActivity.class},
    };

    /**
     * The stored best score is a string, so assertions compare text such as "5", and a missing key
     * reads as null.
     */
    private static SharedPreferences datos() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("datos", Context.MODE_PRIVATE);
    }

    /**
     * setup() runs the activity through create, start, resume and visible, so the intro dialog is
     * already showing when this returns; asSubclass throws if the class is not an Activity.
     */
    private static Activity open(Class<?> level) {
        return Robolectric.buildActivity(level.asSubclass(Activity.class)).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Presses the intro dialog's button, which starts the moving button and the countdown. */
    private static void play() {
        // Relies on the intro being the most recently shown dialog, so it must be called right
        // after open().
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAcceptN).performClick();
    }

    /**
     * Runs every main-looper task due within the given simulated time, which drives the countdown
     * without waiting in real time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Gives the button's java.util.Timer real time to post a move, then runs what it posted. */
    private static boolean waitForMove(View button, float x, float y) throws InterruptedException {
        // Up to 100 rounds of 20 ms real sleep plus 20 ms of looper time, about two seconds of
        // each, before giving up.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            idle(20);
            if (button.getX() != x || button.getY() != y) {
                return true;
            }
        }
        return false;
    }

    /** Lets a move already on its way land, then watches the button for as long as above. */
    private static boolean stopsMoving(View button) throws InterruptedException {
        // The first round flushes a move already posted, so the baseline position read next is not
        // overtaken by it.
        Thread.sleep(20);
        idle(20);
        return !waitForMove(button, button.getX(), button.getY());
    }

    private static String nextStarted(Activity activity) {
        // Throws a NullPointerException if no activity was started; each call also removes the
        // intent it returns, so a second call sees the next one.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void introShowsLevelThenPlayStartsCountdownAndMovingButton() throws Exception {
        Activity level = open(lvl2.class);
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        assertEquals("LEVEL 2", text(intro.getWindow().getDecorView(), R.id.titelTv));
        ImageView picture = intro.findViewById(R.id.ImageView);
        assertEquals(R.drawable.ctbblue, shadowOf(picture.getDrawable()).getCreatedFromResId());
        View button = level.findViewById(R.id.button2);
        assertEquals(View.INVISIBLE, button.getVisibility());

        play();
        assertFalse(intro.isShowing());
        assertEquals(View.VISIBLE, button.getVisibility());
        // Runs tasks already due, so the first countdown update shows before the label is read.
        idle(0);
        assertEquals("Time: 10s", text(level.getWindow().getDecorView(), R.id.time));
        assertTrue(waitForMove(button, button.getX(), button.getY()));
    }

    @Test
    public void tapScoresAPointAndMovesTheButton() throws Exception {
        Activity level = open(game.class);
        play();
        View button = level.findViewById(R.id.button2);
        // Waits for the first timer move away from 0,0, so the position recorded next is one the
        // tap must change.
        assertTrue(waitForMove(button, 0, 0));
        float x = button.getX();
        float y = button.getY();

        button.performClick();
        // Runs what the tap posted before the score and position are read.
        idle(20);
        assertEquals("Points: 1", text(level.getWindow().getDecorView(), R.id.textView2));
        assertTrue(button.getX() != x || button.getY() != y);
    }

    @Test
    public void reachingTheTargetOpensTheNextLevelAndSavesTheScore() throws Exception {
        View button = null;
        // Each class is opened fresh rather than reached through the previous one's intent, so one
        // loop covers all ten levels. For example, lvl2 starts at 5, and five taps reach its
        // target of 10, open lvl3 and store "10".
        for (Object[] row : LEVELS) {
            Activity level = open((Class<?>) row[0]);
            play();
            button = level.findViewById(R.id.button2);
            for (int tap = 0; tap < 5; tap++) {
                button.performClick();
            }
            // One second of looper time lets the level act on reaching its target before the
            // checks.
            idle(1000);
            assertEquals(((Class<?>) row[2]).getName(), nextStarted(level));
            assertEquals(String.valueOf(row[1]), datos().getString("max", null));
        }
        // The last level's button, the fastest, stops once the level is passed.
        assertTrue(stopsMoving(button));
    }

    @Test
    public void reachingTheTargetAfterTheLastTickStillOpensTheNextLevel() {
        Activity level = open(game.class);
        play();
        // After 9.5 of the 10 seconds the label reads 1s, so the taps come after the last visible
        // tick.
        idle(9500);
        assertEquals("Time: 1s", text(level.getWindow().getDecorView(), R.id.time));
        View button = level.findViewById(R.id.button2);
        for (int tap = 0; tap < 5; tap++) {
            button.performClick();
        }
        idle(1000);

        assertEquals(lvl2.class.getName(), nextStarted(level));
        // No dialog is showing, so no game-over dialog appeared after the target was reached.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("5", datos().getString("max", null));
    }

    @Test
    public void countdownEndingBelowTargetShowsGameOverLeadingHome() throws Exception {
        // A single tap leaves the score at 1, below game's target of 5, and 11 seconds runs the
        // countdown past its end.
        Activity level = open(game.class);
        play();
        level.findViewById(R.id.button2).performClick();
        idle(11000);

        assertEquals(View.INVISIBLE, level.findViewById(R.id.button2).getVisibility());
        Dialog over = ShadowDialog.getLatestDialog();
        assertTrue(over.isShowing());
        assertEquals("GAME OVER", text(over.getWindow().getDecorView(), R.id.titelTv));
        assertTrue(stopsMoving(level.findViewById(R.id.button2)));
        over.findViewById(R.id.btnAcceptN).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(level));
        // The level was never passed, so nothing was stored.
        assertNull(datos().getString("max", null));
    }

    @Test
    public void leavingDuringTheCountdownStopsItAndTheMovingButton() throws Exception {
        // The controller is kept so the test can drive the activity through pause, stop and
        // destroy itself.
        ActivityController<game> controller = Robolectric.buildActivity(game.class).setup();
        play();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = controller.get().findViewById(R.id.button2);
        controller.pause().stop().destroy();
        idle(11000);

        assertFalse(dialog.isShowing());
        assertTrue(stopsMoving(button));
    }

    @Test
    public void onlyAStrictlyHigherScoreReplacesTheStoredOne() throws Exception {
        for (Object[] row : LEVELS) {
            Activity level = open((Class<?>) row[0]);
            // The score each class starts with, for example 10 for lvl3, whose target is 15.
            int score = (Integer) row[1] - 5;
            // Each class saves the score it holds; with no tap that is the one it started with.
            String[][] cases = {
                    {String.valueOf(score - 1), String.valueOf(score)},
                    {"0" + score, "0" + score},
                    {String.valueOf(score + 1), String.valueOf(score + 1)},
                    {"none", String.valueOf(score)},
            };
            // With score 10: a stored "9" becomes "10"; "010" equals 10 and stays; "11" stays; the
            // unparsable "none" is replaced by "10".
            for (String[] stored : cases) {
                datos().edit().putString("max", stored[0]).commit();
                // getMethod finds only a public passLevel, so every level class must declare one.
                level.getClass().getMethod("passLevel").invoke(level);
                // The message names the class and stored value, so a failure shows which case
                // broke.
                assertEquals(row[0] + " with " + stored[0], stored[1], datos().getString("max", null));
            }
        }
    }
}
