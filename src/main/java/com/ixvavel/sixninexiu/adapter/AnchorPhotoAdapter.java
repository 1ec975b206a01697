package com.ixvavel.sixninexiu.adapter;

public class AnchorPhotoAdapter extends android.widget.BaseAdapter {
}
