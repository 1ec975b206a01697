/*
 * Keeps today's TV programme list and the title of the programme on air. initData requests the
 * list. Its callback rebuilds the list, queue and display strings, picks the current entry, and
 * starts a TimeThread that wakes on each minute boundary and posts to mHandler. The handler either
 * refetches at 00:00 or moves selection forward to the programme whose time window contains now.
 * It then sends an event so listeners can refresh.
 */
package com.aldano.gamefy.logic;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.Program;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 节目表
 */
public class TVProgramManager {
    private static TVProgramManager instance;
    //定时器
    private TimeThread timeThread;
    //节目列表
    private List<Program> programList;
    /**
     * Display strings in list order, each made of time, two spaces and title.
     */
    private List<String> contentList;
    /**
     * Holds the same programmes as programList for consumers that take them one at a time. It is
     * emptied and refilled on every successful response.
     */
    private LinkedBlockingQueue<Program> programQueue = new LinkedBlockingQueue<>();
    private String curTitle = "";//标题
    /**
     * Checked by TimeThread after each sleep. false lets its loop end.
     */
    private boolean timerWroking = true;
    /**
     * Guards startTimer so the same Thread object is not started twice, which Thread.start does
     * not allow.
     */
    private boolean isStartTimer = false;
    /**
     * Index into programList of the programme on air. The handler searches forward from here.
     */
    private int selection = 0;
    /**
     * 0 means the thread has not yet aligned to a minute boundary. After the first wait it stays
     * at 60000, and destory does not reset it.
     */
    private int sleepTime = 0;

    private TVProgramManager() {
        if (programList == null) {
            programList = new ArrayList<>();
        }
        if (contentList == null) {
            contentList = new ArrayList<>();
        }
    }

    public static TVProgramManager ins() {
        if (instance == null) {
            synchronized (TVProgramManager.class) {
                if (instance == null) {
                    instance = new TVProgramManager();
                }
            }
        }
        return instance;
    }

    public void initData() {
        //请求节目单数据
        API_Live.ins().getLiveProgram("http", programCallback);

    }

    public LinkedBlockingQueue<Program> getProgramQueue() {
        return programQueue;
    }

    public List<Program> getProgramList() {
        return programList;
    }

    public List<String> getContentList() {
        return contentList;
    }

    public void setCurrentTitle(String title) {
        curTitle = title;
    }

    public String getCurrentTitle() {
        return curTitle;
    }

    public int getSelection() {
        return selection;
    }

    /**
     * Posts one immediate refresh only. It does not start a thread, so after destory the timer
     * stays stopped until startTimer runs again.
     */
    public void reStartTimer() {
        timerWroking = true;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(0);
        }
    }

    public void startTimer(){
        if (!isStartTimer){
            if (timeThread == null){
                timeThread = new TimeThread();
            }
            timerWroking = true;
            // A Thread can be started only once, which is why destory drops timeThread so that a
            // later startTimer builds a new one.
            timeThread.start();
            isStartTimer = true;
        }
    }

    public void destory() {
        // The running thread stops at its next loop check, after its current sleep finishes.
        // Pending handler messages are removed here.
        timerWroking = false;
        isStartTimer = false;
        timeThread = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    //节目数据回调
    JsonResponseCallback programCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errorcode, String msg, int responseCode, boolean fromLocal) {
            // A 200 response with a body resets selection, curTitle and the three collections even
            // when the list array is empty, and it sends event 8195. The timer starts only if at
            // least one programme arrived.
            if (errorcode == 200 && jsonObject != null) {
                //返回数据列表更新
                if (programList != null) {
                    programList.clear();
                }
                if (programQueue != null) {
                    programQueue.clear();
                }
                if (contentList != null) {
                    contentList.clear();
                }
                selection = 0;
                curTitle = "";

                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        Program program = (new Gson()).fromJson(obj.toString(), Program.class);
                        // If several programs report isNow the last one wins. If none does,
                        // selection and curTitle stay at 0 and "".
                        if (program.isNow()) {
                            curTitle = program.getTitle();
                            selection = i;
                        }
                        programList.add(program);
                        programQueue.add(program);
                        // Example: time "20:00" and title "News" become "20:00  News".
                        String value = program.getTime() + "  " + program.getTitle();
                        contentList.add(value);
                    }
                    // startTimer ignores this call while the timer is running, so refreshes do not
                    // start extra threads.
                    startTimer();
                }

                EventManager.ins().sendEvent(8195, 0, 0, null);
            }
            return false;
        }
    };


    public class TimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            do {
                try {
                    // The first pass sleeps until the next whole minute. At 12:30:45, second is
                    // 45, so it sleeps (60 - 45) * 1000 = 15000 ms. Later passes sleep 60000 ms.
                    if (sleepTime == 0) {
                        long curruntTime = System.currentTimeMillis();
                        Date date = new Date(curruntTime);
                        int second = date.getSeconds();
                        sleepTime = (60 - second) * 1000;
                    } else {
                        sleepTime = 60 * 1000;
                    }

                    Thread.sleep(sleepTime);
                    // The update is handed to the thread whose Looper mHandler was created on, and
                    // programList, selection and curTitle are changed there.
                    mHandler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (timerWroking);
        }
    }


    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that first
     * calls ins(), and that thread must have a Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    long curruntTime = System.currentTimeMillis();
                    Date date = new Date(curruntTime);
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    String data = sdf.format(date);
                    // At 00:00 the whole list is refetched instead of searched, and the refresh
                    // event is still sent.
                    if (TextUtils.equals(data, "00:00")) {
                        initData();
                        EventManager.ins().sendEvent(8196, 0, 0, null);
                        return;
                    }
                    //更新标题
                    long ms = curruntTime / 1000;
                    // The search starts at the current selection, so earlier programmes are not
                    // checked again. If none matches, title and selection stay unchanged.
                    for (int i = selection; i < programList.size(); i++) {
                        Program program = programList.get(i);
                        if (ms >= program.getStart() && ms < program.getEnd()) {
                            curTitle = program.getTitle();
                            selection = i;
                            break;
                        }
                    }

                    EventManager.ins().sendEvent(8196, 0, 0, null);
                    break;
            }
        }
    };
}
