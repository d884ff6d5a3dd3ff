/*
 * Base activity that routes static, native-facing calls to the current instance and handles Google
 * Play services connection failures. onCreate stores the newest instance in varCurrentStance2 and
 * loads flagLeaderBoardEnabled from the shared "MyPreferences" store. The static native* methods
 * then forward to that instance, running setRecord, setAchiv and onLeaderboardCliked on the UI
 * thread. Connection failures reach resolveConnection after a short delay, which either starts the
 * resolution flow or shows an error dialog.
 */
package com.meltetra.qdlib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public abstract class LibPGActivity extends LibActivity implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {
    /**
     * Holds the most recently created instance; every static native* method reads it, so calls go
     * to whichever activity ran onCreate last.
     */
    public static LibPGActivity varCurrentStance2;
    final String TAG = "DBG_PG_ACTIVITY";
    /**
     * Request code given both to startResolutionForResult and to the error dialog, and checked in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_RESOLVE = 5000;
    private static final int RC_UNUSED = 5001;
    private boolean mSignInClicked = false;
    /**
     * Mirrors the stored flagLeaderBoardEnabled key; loaded in onCreate and set to true only by
     * onLeaderboardCliked.
     */
    public boolean flagLeaderBoardEnabled = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       varCurrentStance2=this;
        SharedPreferences settings = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        flagLeaderBoardEnabled= settings.getBoolean("flagLeaderBoardEnabled", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent)
    {
        super.onActivityResult(requestCode, responseCode, intent);
        Log.i("MYDBG", "****** onActivityResult: "+requestCode+" code:"+responseCode);
        if (requestCode == RC_SIGN_IN && responseCode == Activity.RESULT_OK) {
                handler.postDelayed(new Runnable () { @Override
                    public void run() { };
                },1000);
        }

    }

    protected void onStart() {
        super.onStart();
     }

    protected void onStop() {
        Log.d(TAG, "onStop(): disconnecting");
        super.onStop();
    }

 public void resolveConnection (com.google.android.gms.common.ConnectionResult result) {
        // A result with a resolution can be fixed through a user-facing flow, whose outcome comes
        // back to onActivityResult with RC_SIGN_IN.
        if (result.hasResolution() ) {
            try {
                result.startResolutionForResult(this, RC_SIGN_IN);
                Log.i("MYDBG", "****** startResolutionForResult: "+result);
            } catch (IntentSender.SendIntentException e) {
                handler.postDelayed(new Runnable () { @Override
                    public void run() {
                    }   }, 200);
            }
        } else {
            // Trata os erros de conexão se o GooglePlay não consegue conectar.
            int errorCode = result.getErrorCode();
            // getErrorDialog returns null when no dialog applies to the error code, so that case
            // only logs.
            Dialog d = com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(errorCode, this, RC_SIGN_IN);


                if (d != null) d.show();
                else Log.d(TAG, "erro"+result);


        }
    }

    @Override
    public void onConnectionFailed(final com.google.android.gms.common.ConnectionResult result) {
        Log.i("MYDBG", "****** onConnectionFailed");
        // The failure is handled 100 ms later on the handler rather than inside the callback;
        // result is final so the runnable can capture it.
        handler.postDelayed(new Runnable() { @Override
            public void run() {   resolveConnection( result);} }, 100);
    }



    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i("MYDBG", "onConnected():");
        Log.i("MYDBG", "onConnected(): connected to Google APIs");
       }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i("MYDBG", "****** onConnectionSuspended");
        mSignInClicked = false;
    }



    private boolean isSignedIn() {
        return false;
    }

    //Funções JNI
    public abstract void setRecord(long score, int recordName);


    /**
     * Runs the subclass's setRecord on the UI thread; the argument order flips from (recordName,
     * points) to (points, recordName).
     */
    public static void nativeSetRecord(final int recordName, final long points) {

        varCurrentStance2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                varCurrentStance2.setRecord(points, recordName);
            }
        });

    }

    public abstract void setAchiv(int achievementName);


    public static void nativeSetAchiv(final int achievementName) {

        varCurrentStance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              varCurrentStance2.setAchiv(achievementName);
            }
        });

    }

    /**
     * Returns false until an instance has run onCreate, otherwise that instance's leaderboard
     * flag.
     */
    public static boolean nativeIsRecordEnabled() {
        if(varCurrentStance2!=null){
            return varCurrentStance2.flagLeaderBoardEnabled;
        }
        return false ;
    }

    /**
     * Returns silently when no instance exists; otherwise the flag change runs on the UI thread.
     */
    public static void nativeOnLeaderboardCliked() {
        if(varCurrentStance2==null)return;
        varCurrentStance2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               varCurrentStance2.onLeaderboardCliked();
            }
        });

    }

    /**
     * Enables the leaderboard once and persists it, so later launches read true in onCreate;
     * repeat calls do nothing because the flag is never cleared here.
     */
    public void onLeaderboardCliked(){
        if(!flagLeaderBoardEnabled){
            flagLeaderBoardEnabled=true;
            SharedPreferences settings = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("flagLeaderBoardEnabled", flagLeaderBoardEnabled);
            editor.apply();
        }
    }



}
