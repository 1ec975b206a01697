package com.aldano.gamefy.ui.adapter.matchteam;

import android.widget.ArrayAdapter;

public class LeftTeamAdapter extends ArrayAdapter {
}
