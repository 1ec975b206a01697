/*
 * Persists app data in two stores: a private SharedPreferences file, and one file per key under
 * the app cache directory, named by the key's hashCode. Every preference write goes through one
 * shared Editor. The first put creates it under a static lock, and it is written out only when
 * commit() succeeds, so callers must call commit() after a batch of puts. Reads query
 * SharedPreferences directly or load a whole cache file. getInstance() builds the singleton from
 * the application context and makes sure the cache directory exists on every call.
 */
package com.aldano.gamefy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.aldano.gamefy.GamefyApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;

/**
 * 持久化数据存储器
 */

public class PrefsStore {
    /**
     * Context used to open SharedPreferences; getContext() replaces a null value with the
     * application context on first use.
     */
    private Context context;
    /**
     * Pending editor shared by every put method; null means there are no uncommitted changes. It
     * is created and committed under lock.
     */
    private SharedPreferences.Editor editor = null;
    static final String prefName = "mofang_share_preference";

    public PrefsStore(Context ctx) {
        context = ctx;

    }


    /**
     * Static monitor that serializes creation, use and commit of the shared editor across threads
     * and instances.
     */
    private static Object lock = new Object();


    private static PrefsStore instance;

    /**
     * The method is synchronized on the class, so only one instance is created. The cache
     * directory is recreated on every call, and writeBytes(..., false) depends on this because it
     * returns false when the directory is missing.
     */
    public static synchronized PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore(GamefyApp.application);
        }
        try {
            File f = new File(GamefyApp.cacheDir);
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception ignored) {
            ThrowableExtension.printStackTrace(ignored);
        }
        return instance;
    }


    public SharedPreferences getPrefs() {
        Context c = getContext();
        return c.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    private Context getContext() {// 为空时取全局 Application context
        if (context == null) {
            context = GamefyApp.application;
        }
        return context;
    }


    /**
     * Commits the pending editor synchronously. The editor is cleared only on success, so after a
     * failed commit the staged edits stay pending and a later commit() retries them. Returns false
     * when nothing is pending.
     */
    public boolean commit() {
        synchronized (lock) {
            if (editor != null) {
                boolean b = editor.commit();
                if (b) {
                    editor = null;
                }
                return b;
            }

        }
        return false;
    }

    /**
     * True before any put and after each successful commit, because both leave editor null.
     */
    public boolean hasNoPendingEdits() {
        return (editor == null);
    }

    /**
     * A null result from readString (null key, missing value or read failure) becomes "".
     */
    public String getStringOrEmpty(String key, boolean keepInPrefs) {
        String s = readString(key, keepInPrefs);
        return s == null ? "" : s;
    }

    /**
     * A stored empty string counts as missing, so both cases return defa; e.g. a stored "" with
     * defa "0" returns "0".
     */
    public String getString2(String key, String defa) {
        if (getContext() == null)
            return defa;
        String prefs = getPrefs().getString(key, defa);
        return (TextUtils.isEmpty(prefs)) ? defa : prefs;
    }

    /**
     * With keepInPrefs the value comes from SharedPreferences. Otherwise it comes from the cache
     * file named by key.hashCode(); e.g. key "a" has hashCode 97 and is read from cacheDir/97.
     * Keys with equal hashCodes map to the same file.
     */
    public String readString(String key, boolean keepInPrefs) {
        if (key == null)
            return null;
        if (getContext() == null)
            return null;
        if (keepInPrefs) {
            String v = getPrefs().getString(key, null);
            return (v == null ? null : v);
        } else {
            String keyHashCode = String.valueOf(key.hashCode());
            File f = new File(GamefyApp.cacheDir.concat("/").concat(keyHashCode));
            if (f.exists()) {
                FileInputStream fis = null;
                ByteArrayOutputStream bos = null;
                try {
                    fis = new FileInputStream(f);
                    // Reads the whole file in 4 KB chunks and decodes the bytes with the platform
                    // default charset.
                    byte[] buffer = new byte[4096];
                    int temp = -1;
                    bos = new ByteArrayOutputStream();
                    while ((temp = fis.read(buffer)) != -1) {
                        bos.write(buffer, 0, temp);
                        bos.flush();
                    }
                    return new String(bos.toByteArray());
                } catch (FileNotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * Uses the same hashCode file lookup as readString without keepInPrefs, but returns the raw
     * bytes. It returns null for a null key, a missing file or a read error.
     */
    public byte[] readBytes(String key) {
        if (key == null)
            return null;
        if (getContext() == null)
            return null;
        String keyHashCode = String.valueOf(key.hashCode());
        File f = new File(GamefyApp.cacheDir.concat("/").concat(keyHashCode));
        if (f.exists()) {
            FileInputStream fis = null;
            ByteArrayOutputStream bos = null;
            try {
                fis = new FileInputStream(f);
                byte[] buffer = new byte[4096];
                int temp = -1;
                bos = new ByteArrayOutputStream();
                while ((temp = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, temp);
                    bos.flush();
                }
                return bos.toByteArray();
            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }
        return null;
    }


    /**
     * This and the other getters read committed preferences, so a value that was put but not yet
     * committed is not seen.
     */
    public boolean getBoolean2(String key, boolean defa) {
        if (getContext() != null) {
            return getPrefs().getBoolean(key, defa);
        }
        return defa;
    }

    public int getInt2(String key, int defa) {
        if (getContext() != null) {
            return getPrefs().getInt(key, defa);
        }
        return defa;
    }


    public long getLong2(String key, long defa) {

        if (getContext() != null) {
            return getPrefs().getLong(key, defa);
        }
        return defa;
    }

    /**
     * Only stages the value in the shared editor; it is not stored or readable until commit().
     * Returns true whenever a context exists.
     */
    public boolean putInt(String key, int value) {
        if (getContext() != null) {
            synchronized (lock) {
                if (editor == null) {
                    editor = getPrefs().edit();
                }
                editor.putInt(key, value);
                return true;
            }
        }
        return false;
    }

    /**
     * Stages the value like putInt but reports nothing; commit() is still required.
     */
    public void putLong(String key, long value) {
        if (getContext() != null) {
            synchronized (lock) {
                if (editor == null) {
                    editor = getPrefs().edit();
                }
                editor.putLong(key, value);
            }
        }
    }

    /**
     * With keepInPrefs the bytes are decoded as UTF-8 and staged as a string, which still needs
     * commit(). Otherwise they are written at once to cacheDir/hashCode, replacing any earlier
     * content. The file path returns false when the directory is absent, the file cannot be
     * created, or the write fails.
     */
    public boolean writeBytes(String key, byte[] bytes, boolean keepInPrefs) {
        if (key == null)
            return false;
        boolean flag = true;
        if (keepInPrefs) {
            if (getContext() != null) {
                synchronized (lock) {
                    if (editor == null) {
                        editor = getPrefs().edit();
                    }
                    try {
                        // Any decoding exception, including one caused by null bytes, is caught
                        // and turns the result into false.
                        String temp = new String(bytes, "utf-8");
                        editor.putString(key, temp);
                    } catch (Exception ignored) {
                        ThrowableExtension.printStackTrace(ignored);
                        flag = false;
                    }
                }
            }
        } else {
            File dir = new File(GamefyApp.cacheDir);
            if (dir.exists()) {
                FileOutputStream fos = null;
                String keyHashCode = String.valueOf(key.hashCode());
                File f = new File(dir.getAbsolutePath().concat("/").concat(keyHashCode));
                if (!f.exists()) {
                    try {
                        f.createNewFile();
                    } catch (IOException ignored) {
                        ThrowableExtension.printStackTrace(ignored);
                        return false;
                    }
                }
                try {
                    // append=false truncates the existing file, so the file holds only the new
                    // bytes.
                    fos = new FileOutputStream(f, false);
                    fos.write(bytes);
                    fos.flush();
                } catch (Exception ignored) {
                    ThrowableExtension.printStackTrace(ignored);
                    return false;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                            ThrowableExtension.printStackTrace(ignored);
                        }
                    }
                }
            } else {
                return false;
            }
        }
        // In preference mode, flag stays true unless staging the string threw.
        return flag;
    }

    /**
     * Out-parameter that receives the absolute cache file path found by locateCacheFile.
     */
    public static class PathHolder {
        String path;
    }

    /**
     * With isKeep, the method only checks whether the committed preferences contain key, and
     * returns false when there is no context. Otherwise it returns true when cacheDir/hashCode
     * exists as a regular file and copies that path into ph when ph is given.
     */
    public boolean locateCacheFile(String key, boolean isKeep, PathHolder ph) {
        if (isKeep) {
            if (getContext() != null) {
                return getPrefs().contains(key);
            }
        } else {
            File dir = new File(GamefyApp.cacheDir);
            if (dir.exists()) {
                String keyHashCode = String.valueOf(key.hashCode());
                String s = dir.getAbsolutePath().concat("/").concat(keyHashCode);
                File f = new File(s);
                if (f.exists() && f.isFile()) {
                    if (ph != null) {
                        ph.path = s;
                    } else {
                        PathHolder pathHolder = new PathHolder();
                        pathHolder.path = s;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Defaults to the preference store, so the value is persisted only after commit().
     */
    public boolean writeBytes(String key, byte[] bytes) {
        return writeBytes(key, bytes, true);
    }

    /**
     * Stages the value in the shared editor; null is passed to the editor unchanged.
     */
    public void putString(String key, String value) {
        if (getContext() != null) {
            synchronized (lock) {
                if (editor == null) {
                    editor = getPrefs().edit();
                }
                editor.putString(key, value);
            }
        }
    }

    /**
     * Stages the value and returns true when a context exists; commit() is still required.
     */
    public boolean putBoolean(String key, boolean value) {
        if (getContext() != null) {
            synchronized (lock) {
                if (editor == null) {
                    editor = getPrefs().edit();
                }
                editor.putBoolean(key, value);
                return true;

            }
        }
        return false;
    }

    /**
     * Removes every key that starts with prefix and commits immediately when at least one key
     * matched. That commit also writes any other puts pending in the shared editor. The editor is
     * cleared only if the commit succeeds.
     */
    public void removeByPrefix(String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            return;
        }
        if (getContext() != null) {
            synchronized (lock) {
                if (editor == null) {
                    editor = getPrefs().edit();
                }
                // The prefix match runs over committed keys only, so keys that are staged but not
                // yet committed are not removed.
                Set<String> keys = getPrefs().getAll().keySet();
                boolean needCommit = false;
                for (String key : keys) {
                    if (key.startsWith(prefix)) {
                        editor.remove(key);
                        needCommit = true;
                    }
                }
                if (needCommit) {
                    if (editor.commit()) {
                        editor = null;
                    }
                }
            }
        }
    }

}
