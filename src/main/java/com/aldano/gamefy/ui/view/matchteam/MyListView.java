package com.aldano.gamefy.ui.view.matchteam;

import android.widget.ListView;

public class MyListView extends ListView {
}
