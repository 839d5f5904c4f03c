/*
 * A timed tapping level. The intro dialog's button starts two things: a timer that jumps the
 * target button to a random on-screen spot every 500 ms, and a ten-second countdown. Each call to
 * point adds one to a score that starts at 25, and moves the target at once. Reaching 30 stops the
 * moves, opens lvl7 and keeps the score if it beats the stored best. The score is checked on each
 * tick, at the end, and once right after the countdown starts. If time runs out first, the same
 * Dialog switches to a game-over view that leads back to MainActivity.
 */
package com.renmeren.firescript.renmeren;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class lvl6 extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    /**
     * Score, starting at 25. The goal is 30, so five calls to point finish the level.
     */
    private int counter = 25;
    private int lvl = 0;
    /**
     * Seconds left, as shown on the label. Each tick shows the value and then lowers it, so the
     * label reads 10, 9, 8 and so on.
     */
    private int counterT = 10;
    /**
     * Null until Start runs from the intro button. A cancelled java.util.Timer takes no new tasks,
     * so each Start builds a fresh one.
     */
    private Timer moveTimer;
    private CountDownTimer countDown;
    private TextView point;
    private String count;
    Button button2;
    Button negativeBtn;
    TextView time;
    TextView textView2;
    Dialog epicDialog;
    ImageView NegativeImg;
    TextView titleTv;
    TextView messageTv;
    String puntS;
    ImageView levelImg;

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lvl6);

        epicDialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        negativeBtn = (Button) findViewById(R.id.btnAcceptN);
        // The intro's button is handled only after onCreate returns, by which time button2, point
        // and time below are set.
        ShowNegativePopup();
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        button2 = (Button) findViewById(R.id.button2);
        point = (TextView) findViewById(R.id.textView2);
        time = (TextView) findViewById(R.id.time);
        // The target stays hidden through the intro, so nothing can be scored before the clock
        // starts.
        button2.setVisibility(View.INVISIBLE);
        point.setText("Points: "+counter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving mid-level stops the moves and the countdown, whose end would otherwise show
        // the game-over dialog on a screen that is gone. Play sets both at once.
        if(moveTimer != null){
            moveTimer.cancel();
            countDown.cancel();
        }
    }

    public void point(View view){

        counter++;
        count = Integer.toString(counter);
        point.setText("Points: "+count);

        final DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Random random = new Random();

                float randomX = random.nextFloat() * (displaymetrics.widthPixels - button2.getWidth());
                float randomY = random.nextFloat() * (displaymetrics.heightPixels - button2.getHeight());

                button2.animate().x(randomX).y(randomY).setDuration(0).start();
            }
        });
    }

    /**
     * The TimerTask runs on the Timer's background thread, so each jump is posted with
     * runOnUiThread, because views may only change on the UI thread.
     */
    public void Start(){
        button2.setVisibility(View.VISIBLE);

        final DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        moveTimer = new Timer();
        moveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Random random = new Random();

                        // nextFloat is in [0, 1), so x falls in [0, widthPixels less the
                        // button's width) and y likewise, which keeps the button on screen. On a
                        // 1080-pixel-wide screen with a 200-pixel button, 0.5 puts x at 440.
                        float randomX = random.nextFloat() * (displaymetrics.widthPixels - button2.getWidth());
                        float randomY = random.nextFloat() * (displaymetrics.heightPixels - button2.getHeight());

                        button2.animate().x(randomX).y(randomY).setDuration(0).start();
                    }
                });
            }
        },0,500);
    }

    public void ShowNegativePopup() {
        epicDialog.setContentView(R.layout.cajan);
        negativeBtn = (Button) epicDialog.findViewById(R.id.btnAcceptN);
        titleTv = (TextView) epicDialog.findViewById(R.id.titelTv);
        messageTv = (TextView) epicDialog.findViewById(R.id.messageTv);
        NegativeImg = (ImageView)epicDialog.findViewById(R.id.CajaN);
        levelImg = (ImageView) epicDialog.findViewById(R.id.ImageView);

        titleTv.setText("LEVEL 6");
        levelImg.setImageResource(R.drawable.yellowctb);

        negativeBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                epicDialog.dismiss();
                // Start runs before time because time may cancel moveTimer at once, which needs
                // the Timer that Start creates.
                Start();
                time();
            }
        });

        epicDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        epicDialog.show();
    }

    public void GameOver(){
        epicDialog.setContentView(R.layout.cajao);
        negativeBtn = (Button) epicDialog.findViewById(R.id.btnAcceptN);
        titleTv = (TextView) epicDialog.findViewById(R.id.titelTv);
        messageTv = (TextView) epicDialog.findViewById(R.id.messageTv);
        NegativeImg = (ImageView)epicDialog.findViewById(R.id.CajaN);

        negativeBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                epicDialog.dismiss();
                startma();
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }
        });

        epicDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        epicDialog.show();
    }

    public void startma(){
        startActivity(new Intent(this, MainActivity.class));
    }

    public void time(){
        // Ten seconds in one-second ticks. The first onTick runs just after start, so the label
        // shows 10 before any second has passed.
        countDown = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(counterT<=10) {
                    time.setText("Time: " + String.valueOf(counterT) + "s");
                    counterT--;
                    // 25 plus five taps reaches this goal. The moves stop, the next level opens,
                    // and cancel ends the ticks so that onFinish cannot also show game over.
                    if(counter >= 30){
                        moveTimer.cancel();
                        passLevel();
                        counterT = 0;
                        cancel();
                    }
                }else{
                    counterT = 0;
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The moves stop before either outcome, so the target does not keep jumping behind
                // the dialog or the next screen.
                moveTimer.cancel();
                // Taps after the last tick can still reach the target before time is up.
                if(counter >= 30){
                    passLevel();
                    return;
                }
                // Hidden so that no further points are scored while the game-over dialog is up.
                button2.setVisibility(View.INVISIBLE);
                GameOver();
                counterT = 10;
                cancel();
            }
        };
        countDown.start();
        // The goal is checked once right after start. If it is already met, both timers are
        // cancelled before the first tick runs.
        if(counter >= 30){
            moveTimer.cancel();
            passLevel();
            counterT = 0;
            countDown.cancel();
        }
    }

    public void passLevel(){
        startActivity(new Intent(this, lvl7.class));

        SharedPreferences preferences = getSharedPreferences("datos", Context.MODE_PRIVATE);
        // The best score is a string under key max in the datos file. A missing entry reads as an
        // empty string, which fails to parse.
        String valor = preferences.getString("max","");
        try {
            int value = Integer.parseInt(valor);
            // Only a strictly higher score is written. With 28 stored and 30 reached, 30 is saved;
            // with 30 already stored, nothing changes.
            if(counter > value) {
                puntS = String.valueOf(counter);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("max", puntS);
                editor.commit();
            }
        }catch (NumberFormatException ex){
            // An entry that is missing or not a number is replaced by the current score.
            puntS = String.valueOf(counter);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("max", puntS);
            editor.commit();
        }
    }
}
