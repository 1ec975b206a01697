package com.ixvavel.sixninexiu.adapter;

public class ChatMessageAdapter extends android.widget.BaseAdapter {
}
