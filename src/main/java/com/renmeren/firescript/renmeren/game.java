/*
 * First level of a tap game. An intro dialog's button starts two things: a button that jumps to a
 * random spot every second, and a 10-second countdown. Each tap on the moving button adds a point,
 * and the countdown's ticks and finish check whether counter has reached 5. If it has, passLevel
 * saves the high score to shared preferences and opens lvl2. If not, the finish shows a game-over
 * box that returns to MainActivity and shows an interstitial ad if one has loaded. counter,
 * counterT, moveTimer, countDown and epicDialog carry the state between these callbacks.
 */
package com.renmeren.firescript.renmeren;

import android.app.Dialog;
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

public class game extends AppCompatActivity {

    /**
     * Points so far. It starts at 0 here, and reaching 5 passes the level; it is also the score
     * that passLevel saves.
     */
    private int counter = 0;
    private String count;
    private TextView point;
    String puntS;
    private int lvl = 0;
    private InterstitialAd mInterstitialAd;
    TextView time;
    /**
     * Seconds shown on the time label; the first tick shows 10 and each tick takes one off.
     */
    private int counterT = 10;
    /**
     * Created by Start and stopped when the level ends or the screen is destroyed.
     */
    private Timer moveTimer;
    private CountDownTimer countDown;
    /**
     * One full-screen dialog serves as both the intro and the game-over box; each show method
     * swaps in its own layout, so its views are looked up again every time.
     */
    Dialog epicDialog;
    TextView titleTv, messageTv;
    Button negativeBtn, button2;
    ImageView NegativeImg;
    TextView textView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game);

        epicDialog = new Dialog( this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        negativeBtn = (Button) findViewById(R.id.btnAcceptN);
        // The intro opens before button2, point and time are found below. That works because its
        // button can only be clicked after onCreate returns, and its handler needs those views.
        ShowNegativePopup();


        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Loading starts now so the ad may be ready by game over, where GameOver checks isLoaded
        // before showing it.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        button2 = (Button) findViewById(R.id.button2);
        point = (TextView) findViewById(R.id.textView2);
        time = (TextView) findViewById(R.id.time);

        // Kept hidden until Start, so it can't be tapped before the countdown runs.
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
     * Each tap adds one point and moves the button at once. The goal isn't checked here, so the
     * level is passed only at the next countdown tick or at the finish.
     */
    public void point(View v){
        counter+=1;
        count = Integer.toString(counter);
        point.setText("Points: " + count);

        final DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // On the UI thread, runOnUiThread runs the task at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Random rand = new Random();
                // nextFloat() is in [0, 1), so x runs from 0 up to just under the screen width less
                // the button's, which keeps it on screen. For example, 0.5 on a 1080-pixel-wide
                // screen with a 200-pixel-wide button gives 440.
                float x = rand.nextFloat() * (displaymetrics.widthPixels - button2.getWidth());
                float y = rand.nextFloat() * (displaymetrics.heightPixels - button2.getHeight());
                // A zero duration makes the button jump rather than glide.
                button2.animate().x(x).y(y).setDuration(0).start();
            }
        });
    }

    /**
     * Shows the button and moves it every 1000 ms, starting at once. TimerTask runs on the Timer's
     * own thread, so each move is posted to the UI thread, where views must be changed.
     */
    public void Start(){
        button2.setVisibility(View.VISIBLE);

        // Read once and kept final so the task can use it on every run.
        final DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        moveTimer = new Timer();

        moveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Random rand = new Random();
                        float x = rand.nextFloat() * (displaymetrics.widthPixels - button2.getWidth());
                        // Same bound as in point: for example, 0.75 on a 1920-pixel-tall screen
                        // with a 120-pixel-tall button gives y = 1350.
                        float y = rand.nextFloat() * (displaymetrics.heightPixels - button2.getHeight());
                        button2.animate().x(x).y(y).setDuration(0).start();
                    }
                });
            }
        }, 0, 1000);

    }

    /**
     * Shows the intro from the cajan layout. Its button closes the dialog and calls Start before
     * time, since time cancels moveTimer and needs it to exist.
     */
    public void ShowNegativePopup(){
        epicDialog.setContentView(R.layout.cajan);
        negativeBtn = (Button) epicDialog.findViewById(R.id.btnAcceptN);
        titleTv = (TextView) epicDialog.findViewById(R.id.titelTv);
        messageTv = (TextView) epicDialog.findViewById(R.id.messageTv);
        NegativeImg = (ImageView) epicDialog.findViewById(R.id.CajaN);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                epicDialog.dismiss();
                Start();
                time();
            }
        });
        // Clears the window background behind the dialog's layout.
        epicDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        epicDialog.show();
    }

    /**
     * Shows the game-over box from the cajao layout. Its button returns to MainActivity, then
     * shows the interstitial if it has loaded, or logs that it hasn't.
     */
    public void GameOver(){
        epicDialog.setContentView(R.layout.cajao);
        negativeBtn = (Button) epicDialog.findViewById(R.id.btnAcceptN);
        titleTv = (TextView) epicDialog.findViewById(R.id.titelTv);
        messageTv = (TextView) epicDialog.findViewById(R.id.messageTv);
        NegativeImg = (ImageView) epicDialog.findViewById(R.id.CajaN);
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

    public void startma(){
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Starts a 10-second countdown with 1-second ticks. Traced: the first tick shows "Time: 10s"
     * and leaves counterT at 9, the next shows 9, and so on.
     */
    public void time(){
        countDown = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
                if(counterT<=10){
                    time.setText("Time: " + String.valueOf(counterT) + "s");
                    counterT-=1;

                    // Goal met on a tick: stop the moves, open the next level, and cancel the
                    // countdown so onFinish won't also show game over.
                    if(counter >= 5){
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

            public void onFinish() {
                moveTimer.cancel();
                // Taps after the last tick can still reach the target before time is up.
                if(counter >= 5){
                    passLevel();
                    return;
                }
                // Time is up short of the goal: hide the button, show game over, and reset
                // counterT to 10.
                button2.setVisibility(View.INVISIBLE);
                GameOver();
                counterT = 10;
                cancel();
            }
        };
        countDown.start();

        // If the goal is already met as the countdown starts, the level passes right away.
        if(counter >= 5){
            moveTimer.cancel();
            passLevel();
            counterT = 0;
            countDown.cancel();
        }
    }

    /**
     * Opens lvl2, then saves counter under "max" when it beats the stored score. For example, a
     * stored "4" with counter 6 saves "6", while a stored "9" is kept. With nothing stored, the
     * default "" fails to parse and the catch saves the score.
     */
    public void passLevel(){
        startActivity(new Intent(this, lvl2.class));

        SharedPreferences datos = getSharedPreferences("datos", MODE_PRIVATE);
        String max = datos.getString("max", "");
        try{
            int m = Integer.parseInt(max);
            if(counter > m){
                puntS = String.valueOf(counter);
                SharedPreferences.Editor editor = datos.edit();
                editor.putString("max", puntS);
                // commit writes to storage before returning.
                editor.commit();
            }
        }catch(NumberFormatException e){
            puntS = String.valueOf(counter);
            SharedPreferences.Editor editor = datos.edit();
            editor.putString("max", puntS);
            editor.commit();
        }

    }

}
