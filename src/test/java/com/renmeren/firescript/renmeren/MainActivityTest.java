/*
 * Robolectric tests of the home screen, which reads the best score stored under "max" in the
 * "datos" preferences, shows it after "Highscore: ", carries one link and an AdView, and opens the
 * first level from its Start button.
 */
package com.renmeren.firescript.renmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static TextView high(MainActivity activity) {
        return activity.findViewById(R.id.high);
    }

    @Test
    public void homeShowsStoredHighScoreAndLink() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing stored, the label ends right after the prefix.
        assertEquals("Highscore: ", high(first).getText().toString());
        TextView enlace = first.findViewById(R.id.enlace);
        Spanned link = (Spanned) enlace.getText();
        assertEquals(1, link.getSpans(0, link.length(), URLSpan.class).length);
        assertTrue(first.findViewById(R.id.adView) instanceof AdView);

        // commit() writes synchronously, so the value is in place before the next activity is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("datos", Context.MODE_PRIVATE)
                .edit().putString("max", "35").commit();
        // A second activity is built so that its own setup reads the stored "35".
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Highscore: 35", high(second).getText().toString());
    }

    @Test
    public void startButtonOpensFirstLevel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<View> start = new ArrayList<>();
        // findViewsWithText matches any view whose text contains "Start", ignoring case; get(0)
        // throws if none is found.
        activity.getWindow().getDecorView()
                .findViewsWithText(start, "Start", View.FIND_VIEWS_WITH_TEXT);
        start.get(0).performClick();
        assertEquals(game.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
