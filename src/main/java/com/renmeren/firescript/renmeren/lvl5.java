/*
 * Runs level 5 of the tapping game. The intro dialog's button reveals the target, starts a timer
 * that jumps it to a random spot every 600 ms, and starts a ten-second countdown. Each tap scores
 * a point and moves the target at once. The score starts at 20 and the level passes at 25, so five
 * taps are needed before time runs out. Passing opens lvl6 and stores the score if it beats the
 * saved best. Running out of time turns the dialog into a game-over screen that returns to
 * MainActivity and shows an interstitial ad if one is ready.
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

public class lvl5 extends AppCompatActivity {

    Button button2;
    private TextView point;
    TextView time;
    private String count;
    /**
     * Score entering this level as 20. The checks below pass the level at 25.
     */
    private int counter=20;
    private int lvl=0;
    /**
     * Label value for the countdown, shown and then decreased once per tick.
     */
    private int counterT=10;
    /**
     * Null until the intro's button calls Start, hence the null test in onDestroy.
     */
    private Timer moveTimer;
    private CountDownTimer countDown;
    // AD
    private InterstitialAd mInterstitialAd;
    // Dialogo
    Button negativeBtn;
    /**
     * A single fullscreen dialog used first as the level intro and later as the game-over screen,
     * with its layout replaced each time.
     */
    Dialog epicDialog;
    TextView titleTv, messageTv;
    ImageView NegativeImg, levelImg;
    String puntS;
    TextView textView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as features can't be requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lvl5);

        // DIALOGO

        epicDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // btn
        negativeBtn=(Button)findViewById(R.id.btnAcceptN);

        // The intro shows immediately, but its button is what starts play, by which time the views
        // below are found.
        ShowNegativePopup();


        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Requested at creation so an ad can be ready when GameOver's button is pressed.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        button2 = (Button)findViewById(R.id.button2);
        point = (TextView)findViewById(R.id.textView2);
        time = (TextView)findViewById(R.id.time);



        // Invisible until the intro button starts play, so it can't be tapped early.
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

    /**
     * Adds one point, shows it and jumps the target. Whether 25 has been reached is checked by the
     * countdown, not here.
     */
    public void point (View view){
        counter++;
        count=Integer.toString(counter);
        point.setText("Points: "+count);

        final DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Random random = new Random();
                // The range is 0 to the screen width less the button's, in pixels, so the button
                // stays on screen. On a 720 px wide screen with a 200 px button, nextFloat() of
                // 0.1 gives x = 52.
                float randomX = random.nextFloat() * (displaymetrics.widthPixels - button2.getWidth());
                float randomY = random.nextFloat() * (displaymetrics.heightPixels - button2.getHeight());
                // Zero duration makes the move instant.
                button2.animate().x(randomX).y(randomY).setDuration(0).start();




            }
        });
    }


    /**
     * Reveals the target and moves it right away, then every 600 ms, the shortest interval of the
     * three levels.
     */
    public void Start() {


        button2.setVisibility(View.VISIBLE);

        final DisplayMetrics displaymetrics = new DisplayMetrics();
        // Display size is read once and reused by every scheduled move.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        moveTimer = new Timer();
        moveTimer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               // Timer callbacks run off the UI thread, so each move is handed to
                               // it.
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
                       }, 0, 600);
    }

    /// Dialogo

    public void ShowNegativePopup(){
        epicDialog.setContentView(R.layout.cajan);
        negativeBtn = (Button) epicDialog.findViewById(R.id.btnAcceptN);
        titleTv = (TextView)epicDialog.findViewById(R.id.titelTv);
        messageTv = (TextView)epicDialog.findViewById(R.id.messageTv);
        NegativeImg=(ImageView)epicDialog.findViewById(R.id.CajaN);
        levelImg=(ImageView)epicDialog.findViewById(R.id.ImageView);

        titleTv.setText("LEVEL 5");
        levelImg.setImageResource(R.drawable.lilactb);
        // Dismissing and then starting the moves and the countdown lines up the ten seconds with
        // the target appearing.
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                epicDialog.dismiss();
                Start();
                time();
            }
        });


        // Makes the window behind the dialog layout transparent.
        epicDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        epicDialog.show();
    }
    public void GameOver(){
        // The layout change discards the intro's views, so they are looked up again for the
        // game-over layout before the listener is set.
        epicDialog.setContentView(R.layout.cajao);
        negativeBtn = (Button) epicDialog.findViewById(R.id.btnAcceptN);
        titleTv = (TextView)epicDialog.findViewById(R.id.titelTv);
        messageTv = (TextView)epicDialog.findViewById(R.id.messageTv);
        NegativeImg=(ImageView)epicDialog.findViewById(R.id.CajaN);



        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                epicDialog.dismiss();

                // Opens the menu, then shows the ad over it if it has loaded. Otherwise it only
                // writes a debug log.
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
        // Ten seconds with about one tick per second. The first tick fires at start and shows 10.
        countDown = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {



                if (counterT<=10){
                    time.setText("Time: " + String.valueOf(counterT) + "s");
                    counterT--;
                    // At 25 points, the moves stop, lvl6 opens and the countdown is cancelled so
                    // it can't also reach onFinish.
                    if (counter>=25){
                        moveTimer.cancel();
                        passLevel();
                        counterT=0;
                        cancel();
                    }
                }else{
                    counterT=0;
                    cancel();


                }
            }

            public void onFinish() {
                // The moves stop whether the level is passed or lost.
                moveTimer.cancel();
                // Taps after the last tick can still reach the target before time is up.
                if (counter>=25){
                    passLevel();
                    return;
                }

                // Hidden before the game-over dialog so the target takes no more taps.
                button2.setVisibility(View.INVISIBLE);
                GameOver();
                counterT=10;
                cancel();


            }
        };
        countDown.start();

        // Checked once as the countdown begins, ahead of the first tick. A score already at 25
        // ends the level and cancels the new countdown.
        if (counter>=25){
            moveTimer.cancel();
            passLevel();
            counterT=0;
            countDown.cancel();
        }


    }
    public void passLevel(){
        // Starts lvl6, then saves the score. This method leaves the current activity running.
        startActivity(new Intent(this, lvl6.class));
        SharedPreferences settings = getSharedPreferences("datos",MODE_PRIVATE);

        // The best score lives as text under "max" in "datos". A higher score replaces it: with a
        // stored 24 and a counter of 25 it becomes "25", and with a stored 30 it stays unchanged.
        String max = settings.getString("max","");
        try {
            int maximo = Integer.parseInt(max);
            if(counter > maximo){
                puntS=String.valueOf(counter);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("max",puntS);
                // commit writes the change before returning.
                editor.commit();
            }
        } catch(NumberFormatException nfe) {
            puntS=String.valueOf(counter);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("max",puntS);
            editor.commit();
        }
    }
}
