package com.aldano.game.ui.fragment;

import com.aldano.game.server.api.API_Match;
import com.aldano.library.net.StringResponseCallback;

/**
 * The season's details: one row per entry the server lists, as MatchInvolvementTab1Fragment shows
 * the schedule.
 */
public class MatchInvolvementTab2Fragment extends MatchInvolvementTab1Fragment {

    private static final String TAG = "MatchInvolvementTab2Fragment";

    @Override
    protected void request(String matchSeasonId, StringResponseCallback callback) {
        API_Match.ins().getMatchParticulars(TAG, matchSeasonId, callback);
    }
}
