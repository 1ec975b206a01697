package com.aldano.game.db.dao;

import android.content.Context;

import com.aldano.game.ScreenUtil;
import com.aldano.library.log.DLOG;

public class DaoFactory {

    private static String logTag = DaoFactory.class.getSimpleName();

    public enum DaoType {
        MESSAGE_DAO,
        VIDEO_DAO,
    }

    private static volatile MessageDao messageDao = null;
    private static volatile VideoDao videoDao = null;

    /**
     * The passed context is always replaced by the application context from ScreenUtil.context.
     * That field must be set before any DAO is requested, and the cached DAOs never hold an
     * activity.
     */
    public static AbstractDAO getDao(Context context, DaoType daoType) {

        context = ScreenUtil.context.getApplicationContext();

        GlobalHelperDao dao = null;

        switch (daoType) {
            case MESSAGE_DAO:
                // Double-checked lazy creation, so each DAO type exists once for the life of the
                // process.
                if (messageDao == null) {
                    synchronized (DaoFactory.class) {
                        if (messageDao == null) {
                            messageDao = new MessageDao(context);
                        }
                    }
                }
                dao = messageDao;
                break;
            case VIDEO_DAO:
                if (videoDao == null) {
                    synchronized (DaoFactory.class) {
                        if (videoDao == null) {
                            videoDao = new VideoDao(context);
                        }
                    }
                }
                dao = videoDao;
                break;

            // An unknown type is logged and null is returned.
            default:
                DLOG.e(logTag, "the dao not exist!");
                break;
        }
        return dao;
    }

    public static MessageDao getMessageDao() {
        return (MessageDao) getDao(ScreenUtil.context.getApplicationContext(), DaoType.MESSAGE_DAO);
    }

    public static VideoDao getVideoDao() {
        return (VideoDao) getDao(ScreenUtil.context.getApplicationContext(), DaoType.VIDEO_DAO);
    }

    /**
     * This builds a fresh helper DAO with its own DBHelper rather than using the cached DAOs.
     */
    public static void clearAllTables(Context context) {
        new GlobalHelperDao(context).clearAllTables();
    }

}
