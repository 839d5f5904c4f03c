/*
 * Runs level 3 of a tapping game. A start dialog opens over the level, and its button shows the
 * target button, starts a timer that jumps the target to a random spot every second, and starts a
 * ten-second countdown. Each tap on the target adds a point and jumps it at once. The score begins
 * at 10 and the level is passed at 15, so five taps are needed in time; passing opens lvl4 and
 * saves the score if it beats the stored best. If time runs out first, the same dialog is refilled
 * with a game-over layout whose button returns to MainActivity and shows an interstitial ad if one
 * has loaded.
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

public class lvl3 extends AppCompatActivity {



    Button button2;
    private TextView point;
    TextView time;
    private String count;
    /**
     * Score shown on screen. It starts at 10 here and every pass check compares it with 15, so the
     * level takes five taps.
     */
    private int counter=10;
    private int lvl=0;
    /**
     * Seconds shown by the countdown. Each tick writes it to the label and then lowers it by one,
     * so the label reads 10, 9, 8 and so on.
     */
    private int counterT=10;
    /**
     * Both timers stay null until the start dialog's button runs Start and time, which is why
     * onDestroy tests moveTimer first.
     */
    private Timer moveTimer;
    private CountDownTimer countDown;
    // AD
    private InterstitialAd mInterstitialAd;
    // Dialogo
    Button negativeBtn;
    /**
     * One fullscreen dialog serves as both the level intro and the game-over screen. Each of the
     * two methods swaps its layout and looks its views up again.
     */
    Dialog epicDialog;
    TextView titleTv, messageTv;
    ImageView NegativeImg, levelImg;
    String puntS;
    TextView textView2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removing the title has to be requested before setContentView, or the window refuses it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lvl3);

        // DIALOGO

        epicDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // btn
        negativeBtn=(Button)findViewById(R.id.btnAcceptN);

        // The intro shows at once, but play only begins from its button. So the views looked up
        // below are in place before any timer touches them.
        ShowNegativePopup();
        //Ad


        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The ad is requested here so it has the whole level to load before GameOver may show it.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        button2 = (Button)findViewById(R.id.button2);
        point = (TextView)findViewById(R.id.textView2);
        time = (TextView)findViewById(R.id.time);


        // Kept hidden during the intro so it can't be tapped before play starts.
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
     * Adds a point, shows it and jumps the button to a new random spot. The pass check doesn't run
     * here; the countdown's next tick or its end sees the new score.
     */
    public void point (View view){
        counter++;
        count=Integer.toString(counter);
        point.setText("Points: "+count);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Random random = new Random();
                // The range is 0 to the screen width less the button's, in pixels, so the button
                // stays on screen. On a 1080 px wide screen with a 200 px button, nextFloat() of
                // 0.25 gives x = 220.
                float randomX = random.nextFloat() * (displaymetrics.widthPixels - button2.getWidth());
                float randomY = random.nextFloat() * (displaymetrics.heightPixels - button2.getHeight());
                // A duration of zero makes the move a jump rather than a slide.
                button2.animate().x(randomX).y(randomY).setDuration(0).start();




            }
        });

    }


    /**
     * Makes the target tappable and moves it straight away (delay 0), then again every 1000 ms
     * until passLevel or onFinish cancels the timer.
     */
    public void Start() {


        button2.setVisibility(View.VISIBLE);

        final DisplayMetrics displaymetrics = new DisplayMetrics();
        // Screen size is read once here, and the task reuses it for every move.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        moveTimer = new Timer();
        moveTimer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               // Timer tasks run on a background thread, so the view change is
                               // posted to the UI thread.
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
                       }, 0, 1000);
    }


    /// Dialogo

    public void ShowNegativePopup(){
        epicDialog.setContentView(R.layout.cajan);
        negativeBtn = (Button) epicDialog.findViewById(R.id.btnAcceptN);
        titleTv = (TextView)epicDialog.findViewById(R.id.titelTv);
        messageTv = (TextView)epicDialog.findViewById(R.id.messageTv);
        NegativeImg=(ImageView)epicDialog.findViewById(R.id.CajaN);
        levelImg=(ImageView)epicDialog.findViewById(R.id.ImageView);

        titleTv.setText("LEVEL 3");
        levelImg.setImageResource(R.drawable.greenctb);
        // Dismissing the intro and then starting both timers makes the moves and the countdown
        // begin together when the player is ready.
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                epicDialog.dismiss();
                Start();
                time();
            }
        });


        // A transparent window background lets the dialog layout's own shape show over the level.
        epicDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        epicDialog.show();
    }
    public void GameOver(){
        // Swapping the layout drops the intro's views, so the fields are looked up again and the
        // listener below binds to the game-over button.
        epicDialog.setContentView(R.layout.cajao);
        negativeBtn = (Button) epicDialog.findViewById(R.id.btnAcceptN);
        titleTv = (TextView)epicDialog.findViewById(R.id.titelTv);
        messageTv = (TextView)epicDialog.findViewById(R.id.messageTv);
        NegativeImg=(ImageView)epicDialog.findViewById(R.id.CajaN);



        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                epicDialog.dismiss();

                // The menu opens first, then the ad shows over it if it has loaded. If not, the
                // player just lands on the menu and a debug line is logged.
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
        // Ten seconds long, with a tick about every second. The first tick comes at once, so the
        // label starts at 10.
        countDown = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {



                if (counterT<=10){
                    time.setText("Time: " + String.valueOf(counterT) + "s");
                    counterT--;
                    // Reaching 15 stops the moves and opens lvl4. It also cancels this countdown,
                    // so onFinish won't run as well.
                    if (counter>=15){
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
                moveTimer.cancel();
                // Taps after the last tick can still reach the target before time is up.
                if (counter>=15){
                    passLevel();
                    return;
                }

                // The target is hidden before the game-over dialog so it can take no more taps.
                button2.setVisibility(View.INVISIBLE);
                GameOver();
                counterT=1;
                cancel();


            }
        };
        countDown.start();

        // Checks the score once as the countdown starts, before any tick. If it already meets 15,
        // the level ends and the new countdown is cancelled at once.
        if (counter>=15){
            moveTimer.cancel();
            passLevel();
            counterT=0;
            countDown.cancel();
        }


    }
    public void passLevel(){
        // Opens lvl4 first and then records the score. This method doesn't finish the current
        // activity.
        startActivity(new Intent(this, lvl4.class));
        SharedPreferences settings = getSharedPreferences("datos",MODE_PRIVATE);

        // The best score is kept as text under "max" in the private "datos" preferences. It is
        // replaced only by a higher score: a stored 14 and a counter of 15 writes "15", while a
        // stored 18 is left as it is.
        String max = settings.getString("max","");
        try {
            int maximo = Integer.parseInt(max);
            if(counter > maximo){
                puntS=String.valueOf(counter);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("max",puntS);
                // commit writes synchronously before returning.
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
