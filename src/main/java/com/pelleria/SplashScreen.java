package com.pelleria;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

/**
 * Shows the splash for about one second, then opens MainActivity or Internetcon depending on
 * whether a network is present.
 */
public class SplashScreen extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        Thread timerThread=new Thread()
        {
            @Override
            public void run() {
                try {
                    // The wait runs on its own thread. An interrupt cuts it short, but the finally
                    // block still navigates, unless the user left during the wait.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finally {
                    if (isFinishing()) {
                        // Home or back during the wait finished the splash in onPause: open nothing.
                    } else if (isNetworkAvailable()) {
                        Intent i = new Intent(SplashScreen.this,MainActivity.class);
                        startActivity(i);
                    } else {
                        Intent i = new Intent(SplashScreen.this,Internetcon.class);
                        startActivity(i);
                    }
                }
            }
        };
        timerThread.start();
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Any active network counts here. getActiveNetworkInfo returns null only when there is
        // none.
        return activeNetworkInfo != null;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Finishing in onPause removes the splash from the back stack once the next activity
        // covers it.
        finish();
    }
}
