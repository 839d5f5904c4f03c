/*
 * Main menu screen. It goes full screen and shows the high score that the level screens save under
 * "max" in the "datos" preferences. It makes the link text tappable, starts the ads library and
 * loads a banner, and start opens the first level.
 */
package com.renmeren.firescript.renmeren;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {

    private TextView enlace;
    private TextView high;
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this step comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        high = (TextView) findViewById(R.id.high);
        enlace = (TextView) findViewById(R.id.enlace);
        // LinkMovementMethod lets links in this text be tapped instead of showing as plain text.
        enlace.setMovementMethod(LinkMovementMethod.getInstance());

        try{
            SharedPreferences datos = getSharedPreferences("datos", MODE_PRIVATE);
            // With no saved score, the default "" leaves the label reading "Highscore: " with
            // nothing after it.
            high.setText("Highscore: " + datos.getString("max", ""));
        }catch(NumberFormatException e){
            high.setText("");
        }

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    /**
     * Opens game, the first level; passing it opens lvl2.
     */
    public void start(View v){
        startActivity(new Intent(this, game.class));
    }

}
