/*
 * Hands out DAO instances by DaoType, keeping one lazily created VideoDAO for the whole process,
 * and offers a shortcut that wipes every table. getDao builds DAOs on the application context from
 * GamefyApp, not on the context passed in.
 */
package com.aldano.gamefy.db.dao;

import android.content.Context;

import com.aldano.gamefy.GamefyApp;
import com.aldano.library.log.DLOG;

public class DaoFactory {

    private static String TAG = DaoFactory.class.getSimpleName();

    /**
     * volatile, so a thread that sees a non-null reference in the unlocked check also sees a fully
     * constructed VideoDAO.
     */
    private static volatile VideoDAO videoDao = null;

    public static AbstractDAO getDao(Context context, DaoType daoType) {
        Context ctx = GamefyApp.application.getApplicationContext();
        AbstractDAO dao = null;
        switch (daoType) {
            case VIDEO_DAO:
                // Double-checked locking: the outer check skips the lock once the DAO exists, and
                // the inner check stops two threads that both saw null from each building a
                // VideoDAO.
                if (videoDao == null) {
                    synchronized (DaoFactory.class) {
                        if (videoDao == null) {
                            videoDao = new VideoDAO(ctx);
                        }
                    }
                }
                dao = videoDao;
                break;
            // For any other type the error is logged and null is returned, so callers must check
            // the result.
            default:
                DLOG.e(TAG, "the dao not exist!");
                break;
        }
        return dao;
    }


    /**
     * 视频存储实例
     *
     * @return
     */
    public static VideoDAO getVideoDao() {
        // The cast holds because VIDEO_DAO maps only to the VideoDAO singleton.
        return (VideoDAO) getDao(GamefyApp.application.getApplicationContext(), DaoType.VIDEO_DAO);
    }


    /**
     * 清除数据库数据
     */
    public static void clearDatabase(Context context) {
        // Each call builds a new TableClearDAO with its own helper instead of reusing the
        // singleton.
        TableClearDAO clear = new TableClearDAO(context);
        clear.clearAllTables();
    }

    public enum DaoType {
        VIDEO_DAO
    }
}
