/*
 * Keeps the player's best scores for five leaderboards and checks achievement flags, as the
 * concrete subclass behind LibPGActivity's static native* entry points. The five record fields are
 * loaded from the shared "MyPreferences" store in onCreate, raised only in memory by setRecord,
 * and written back in onStop. A record set while the activity runs is therefore persisted only at
 * the next stop. setAchiv reads per-achievement boolean flags from the same store and returns
 * early when one is set. Neither method sends anything: both resolve a string resource through
 * caGetIdForString and log it.
 */
package com.meltetra.qdlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public class CardsLibPGActivity extends LibPGActivity {

    /**
     * In-memory best scores, one per setRecord id 0–4; they start at 0 and onCreate replaces them
     * with the stored values.
     */
    long recordEasy = 0;
    long recordMedium = 0;
    long recordHard = 0;
    long recordSingleMatch = 0;
    long recordConsecutiveGames = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LibPGActivity uses the same file name, so all of these keys live in one store.
        SharedPreferences settings = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // A missing key yields 0, so on a fresh install any positive score becomes the first
        // record.
        recordEasy = settings.getLong("recordEasy", 0);
        recordMedium = settings.getLong("recordMedium", 0);
        recordHard = settings.getLong("recordHard", 0);
        recordSingleMatch = settings.getLong("recordSingleMatch", 0);
        recordConsecutiveGames = settings.getLong("recordConsecutiveGames", 0);
    }
    @Override
    protected void onStop() {
        // Nós Salvos os dados Antes do App ir para o plano de fundo
        SharedPreferences settings = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so saving does not block the UI thread while the activity stops.
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("recordEasy", recordEasy);
        editor.putLong("recordMedium", recordMedium);
        editor.putLong("recordHard", recordHard);
        editor.putLong("recordSingleMatch", recordSingleMatch);
        editor.putLong("recordConsecutiveGames", recordConsecutiveGames);
        editor.apply();
        super.onStop();
    }


    /**
     * A score is kept only if it is strictly greater than the stored best. Ids 0–2 are easy,
     * medium and hard, id 3 the best single game and id 4 the consecutive games. The new
     * value stays in memory until onStop saves it.
     */
    @Override
    public void setRecord(long points, int id) {
        Log.i("MYDBG", "****** INIT SCORE SUBIMITED:"+points+" ID:"+id);
        // If id matches none of the cases, no record changes and recordId keeps this initial value
        // in the final log line.
        String recordId="";
        switch (id) {
            case 0:
                recordId = getResources().getString(caGetIdForString("leaderboard_easy_level"));
                // Ties are rejected: with recordEasy at 120, submitting 120 returns here without
                // the second log, while 121 replaces it and falls through to the log below.
                if(points<=recordEasy){
                    return;
                }else{
                   recordEasy=points;
                }
                break;
            case 1:
                recordId = getResources().getString(caGetIdForString("leaderboard_medium_level"));
                if(points<=recordMedium){
                    return;
                }else{
                    recordMedium=points;
                }
                break;
            case 2:
                recordId = getResources().getString(caGetIdForString("leaderboard_hard_level"));
                if(points<=recordHard){
                    return;
                }else{
                    recordHard=points;
                }
                break;
            case 3:
                recordId = getResources().getString(caGetIdForString("leaderboard_best_score_in_a_single_game"));
                // Ids 3 and 4 use the same strictly-greater rule, so the stored single-game and
                // consecutive-games values can only move upward.
                if(points <= recordSingleMatch){
                    return;
                }else{
                    recordSingleMatch=points;
                }
                break;
            case 4:
                recordId = getResources().getString(caGetIdForString("leaderboard_consecutive_games"));
                if(points <= recordConsecutiveGames){
                    return;
                }else{
                    recordConsecutiveGames=points;
                }
                break;

        }
                Log.i("MYDBG", "****** SCORE SUBIMITED:"+points+" Leaderboard ID:"+recordId);

    }

    @Override
    public void setAchiv(int achievementName) {
        Log.i("MYDBG", "****** INIT setRecord ID:"+achievementName);
        String achievementId = "";
        SharedPreferences settings = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

        // Cases 0–4 each check their own stored flag, id10games through id1000games; a true flag
        // ends the call before any resource lookup, and an absent flag counts as false.
        switch (achievementName) {
            case 0:
                if (settings.getBoolean("id10games", false)) {
                    return;
                }
                achievementId = getResources().getString(caGetIdForString("achievement_10_consecutive_games"));
                break;
            case 1:
                if (settings.getBoolean("id50games", false)) {
                    return;
                }
                achievementId = getResources().getString(caGetIdForString("achievement_50_consecutive_games"));
                break;
            case 2:
                if (settings.getBoolean("id100games", false)) {
                    return;
                }
                achievementId = getResources().getString(caGetIdForString("achievement_100_consecutive_games"));
                break;
            case 3:
                if (settings.getBoolean("id500games", false)) {
                    return;
                }
                achievementId = getResources().getString(caGetIdForString("achievement_500_consecutive_games"));
                break;
            case 4:
                if (settings.getBoolean("id1000games", false)) {
                    return;
                }
                achievementId = getResources().getString(caGetIdForString("achievement_1000_consecutive_games"));
                break;
        }
        // An achievementName outside 0–4 reaches this log with achievementId still at its initial
        // value.
        Log.i("MYDBG", "****** ACHIVEMENT SUBIMITED:"+achievementName+" ACHIVEMENT ID:"+achievementId);

    }




}
