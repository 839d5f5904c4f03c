/*
 * Runs a timed tapping level: an intro dialog waits for its button, then a target button jumps to
 * a random on-screen spot every 200 ms while a 10-second countdown runs. Each tap on the target
 * adds a point and moves it at once. The score starts at 40 and the level is passed at 45. Passing
 * opens the next level and saves the score if it beats the stored best. Running out of time shows
 * a game-over dialog that returns to the main screen and may show an interstitial ad. The move
 * timer and countdown are created together when the intro is dismissed.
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

public class lvl9 extends AppCompatActivity {

    Dialog epicDialog;
    Button negativeBtn;
    ImageView NegativeImg, levelImg;
    TextView titleTv, messageTv;
    private InterstitialAd mInterstitialAd;
    /**
     * Score shown on screen; starting at 40 means five taps reach the pass mark of 45 checked in
     * time().
     */
    private int counter = 40;
    Button button2;
    private int lvl = 0;
    private String count;
    private TextView point;
    TextView textView2;
    TextView time;
    String puntS;
    /**
     * Seconds shown by the countdown; each tick prints it and then decrements it.
     */
    private int counterT = 10;
    /**
     * Assigned in Start, as countDown is in time, and both only from the intro button's click;
     * null until then.
     */
    private Timer moveTimer;
    private CountDownTimer countDown;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lvl9);

        // One dialog is reused for the intro and game-over screens; each method swaps its content
        // view and rebinds the views.
        epicDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        negativeBtn = (Button) findViewById(R.id.btnAcceptN);
        // The intro is shown before button2 and the labels are bound below; they are only used
        // after its button is clicked, once onCreate has finished.
        ShowNegativePopup();

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd= new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        button2 = (Button) findViewById(R.id.button2);
        point = (TextView) findViewById(R.id.textView2);
        time = (TextView) findViewById(R.id.time);

        // Hidden until Start so it can't be tapped before the countdown runs.
        button2.setVisibility(View.INVISIBLE);
        point.setText("Points: " + counter);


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

    /**
     * Handles a tap on the target: with counter at 40 the label becomes "Points: 41". The pass
     * check happens in the countdown, not here.
     */
    public void point(View view) {
        counter++;
        count = Integer.toString(counter);
        point.setText("Points: " + count);

        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                Random rand = new Random();
                // nextFloat is in [0,1), so with a 1080-pixel-wide screen and a 200-pixel button,
                // x falls in [0, 880).
                float randomPosX = rand.nextFloat() * (metrics.widthPixels - button2.getWidth());
                float randomPosY = rand.nextFloat() * (metrics.heightPixels - button2.getHeight());
                // Zero duration makes the jump instant.
                button2.animate().x(randomPosX).y(randomPosY).setDuration(0).start();
            }
        });
    }

    /**
     * Repositions the button every 200 ms, starting immediately. The random position lies between
     * 0 and the screen width or height less the button's, in pixels, so it stays on screen.
     */
    public void Start(){
        button2.setVisibility(View.VISIBLE);
        // Screen size is read once, and every later move uses it.
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        moveTimer = new Timer();
        moveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A java.util.Timer runs its tasks on its own thread, so the view changes are
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        Random rand = new Random();
                        float randomPosX = rand.nextFloat() * (metrics.widthPixels - button2.getWidth());
                        float randomPosY = rand.nextFloat() * (metrics.heightPixels - button2.getHeight());
                        button2.animate().x(randomPosX).y(randomPosY).setDuration(0).start();
                    }
                });
            }
        }, 0, 200);
    }

    public void ShowNegativePopup() {

        epicDialog.setContentView(R.layout.cajan);
        negativeBtn = (Button) epicDialog.findViewById(R.id.btnAcceptN);
        titleTv = (TextView) epicDialog.findViewById(R.id.titelTv);
        messageTv = (TextView) epicDialog.findViewById(R.id.messageTv);
        NegativeImg = (ImageView) epicDialog.findViewById(R.id.CajaN);
        levelImg = (ImageView) epicDialog.findViewById(R.id.ImageView);

        titleTv.setText("LEVEL 9");
        levelImg.setImageResource(R.drawable.specialctbdos);

        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                epicDialog.dismiss();
                // Start must run before time, since the countdown's ticks and finish cancel
                // moveTimer.
                Start();
                time();
            }
        });
        epicDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        epicDialog.show();
    }

    public void GameOver() {
        epicDialog.setContentView(R.layout.cajao);
        negativeBtn = (Button) epicDialog.findViewById(R.id.btnAcceptN);
        titleTv = (TextView) epicDialog.findViewById(R.id.titelTv);
        messageTv = (TextView) epicDialog.findViewById(R.id.messageTv);
        NegativeImg = (ImageView) epicDialog.findViewById(R.id.CajaN);

        // The ad is shown only once it has loaded; otherwise the miss is just logged.
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    public void startma()
    {
        startActivity(new Intent(this, MainActivity.class));

    }

    public void time(){
        countDown = new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {
                if(counterT <= 10) {
                    // Printed before the decrement, so the first tick shows 10s.
                    time.setText("Time: " + String.valueOf(counterT) + "s");
                    counterT--;
                    // The score is checked once per tick, so passing can lag a tap by up to a
                    // second; cancel stops further ticks and the finish.
                    if(counter >= 45) {
                        moveTimer.cancel();
                        passLevel();
                        counterT = 0;
                        cancel();
                    }
                }
                else{
                    counterT = 0;
                    cancel();
                }
            }

            public void onFinish() {
                moveTimer.cancel();
                // Taps after the last tick can still reach the target before time is up.
                if(counter >= 45) {
                    passLevel();
                    return;
                }
                // The target is hidden so it can't score behind the game-over dialog.
                button2.setVisibility(View.INVISIBLE);
                GameOver();
                // Resets the shown seconds.
                counterT = 10;
                cancel();
            }
        };
        countDown.start();
        // Covers a score already at 45 when the countdown begins, before any tick.
        if(counter >= 45) {
            moveTimer.cancel();
            passLevel();
            counterT = 0;
            countDown.cancel();
        }
    }

    public void passLevel() {
        startActivity(new Intent(this, lvl10.class));
        // The best score is kept as a string under "max" in the private "datos" preferences.
        SharedPreferences records = getSharedPreferences("datos", Context.MODE_PRIVATE);
        String ma = records.getString("max", "");
        try {
            int maInt = Integer.parseInt(ma);
            // For example, a stored "43" with counter 45 writes "45", while a stored "50" is left
            // as it is.
            if(counter > maInt) {
                puntS = String.valueOf(counter);
                SharedPreferences.Editor editor = records.edit();
                editor.putString("max", puntS);
                // commit writes synchronously before returning.
                editor.commit();
            }
        } catch(NumberFormatException e) {
            puntS = String.valueOf(counter);
            SharedPreferences.Editor editor = records.edit();
            editor.putString("max", puntS);
            editor.commit();
        }
    }
}
