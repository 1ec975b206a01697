/*
 * An anchor list adapter that passes the context and the anchors to AnchorListAdapter and adds no
 * behaviour of its own.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;

import com.ixvavel.sixninexiu.bean.AnchorInfo;

import java.util.List;

/**
 * 同城主播列表
 */
public class AnchorListAdapter3 extends AnchorListAdapter {

    public AnchorListAdapter3(Context context, List<AnchorInfo> anchors, boolean showLocation) {
        super(context, anchors);
    }
}
