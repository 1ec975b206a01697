package com.aldano.game.future.utils;

import android.text.TextUtils;

import com.aldano.game.server.entry.CommentNewBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Utils {

    /**
     * Drops the comments that appear again with a comment_id already seen, keeping the first one
     * and the order. Comments without an id are all kept.
     */
    public static ArrayList<CommentNewBean> removeDuplicateUser(List<CommentNewBean> list) {
        ArrayList<CommentNewBean> result = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (CommentNewBean bean : list) {
            if (bean == null) {
                continue;
            }
            String id = bean.getComment_id();
            if (TextUtils.isEmpty(id) || ids.add(id)) {
                result.add(bean);
            }
        }
        return result;
    }
}
