/*
 * Builds robot users from four string resources, reading them all by the same index: the names
 * come Base64-encoded, and the wealth levels, ids and avatar codes are plain delimited lists.
 * loadRobots returns the whole list. getRobotWindow returns a copied run of visibleCount users
 * from a start index that wraps around. loadRobotsAsync does the same parse on a new thread and
 * posts the run through a Handler. The first two replace the robotList field on each call, the
 * async path keeps its list local, and toJson2, encodeRobotData and getBadgeUrls touch none of
 * this state.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.bean.UserBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类用于获取机器人数据
 */
public class RobotUtil {
    /**
     * Every loader checks this first: with no context, loadRobots and getRobotWindow return null
     * and loadRobotsAsync sends nothing.
     */
    private Context context;
    /**
     * Size of every window handed out; a parse that yields fewer robots than this gives no window
     * at all.
     */
    private int visibleCount = 20;
    /**
     * Replaced, not cleared, on each synchronous load, so a list returned by an earlier loadRobots
     * call keeps its contents.
     */
    private ArrayList<UserBase> robotList = new ArrayList<UserBase>();
    /**
     * Value put in Message.what by loadRobotsAsync; the receiving Handler tells robot lists apart
     * by it.
     */
    private static final int MSG_WHAT_ROBOT_LIST = 101010;

    public RobotUtil(Context context) {
        this.context = context;
    }

    /**
     * Returns the full parsed list, or null when there is no context or the name text is empty.
     */
    public List<UserBase> loadRobots(int fromIndex){
        if(context == null){
            return null;
        }
        String allName = context.getString(R.string.name);
        // If decoding throws, allName keeps the raw resource text and parsing carries on with it.
        try {
            String rt = new String(Base64Util.decode(allName));
            allName = rt;
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.log("RobotUtil", "getString() Base64解析出错");
        }

        String allWealth = context.getString(R.string.wealth);
        String allNum = context.getString(R.string.num);
        String allColor = context.getString(R.string.url);

        // Checked after decoding, so an empty decoded result also returns null.
        if(TextUtils.isEmpty(allName)){
            return null;
        }
        // Each resource uses its own separator, and each is first swapped for the delimiter it is
        // split on: "a$$$b" becomes "a---b" and splits to [a, b]. Wealth uses "$-", ids use "$",
        // and avatar codes are split on commas as they stand.
        String names = allName.replace("$$$", "---");
        String wealths = allWealth.replace("$-", ",");
        String nums = allNum.replace("$", ",");

        String[] nameList = names.split("---");
        String[] wealthList = wealths.split(",");
        String[] numList = nums.split(",");
        String[] colorList = allColor.split(",");
        robotList = new ArrayList<UserBase>();
        // The name count drives the loop, so every other list needs at least as many entries. A
        // shorter one throws ArrayIndexOutOfBoundsException and a non-numeric wealth or id throws
        // NumberFormatException, and neither is caught here.
        for (int i = 0; i < nameList.length; i++) {
            UserBase t = new UserBase();
            t.setNickname(nameList[i]);
            t.setWealthlevel(Integer.valueOf(wealthList[i]));
            t.setAccountid(numList[i]);
            // Both avatar fields get the same URL, built around the avatar code at the same index.
            t.setHeadimage120("http://static.liveshow.example/public/img/avatar/user_pho" + colorList[i] + "_50x50.jpg");
            t.setAvatarUrl120("http://static.liveshow.example/public/img/avatar/user_pho" + colorList[i] + "_50x50.jpg");
            // Every robot gets wealth -2, and its id text serves both as the account id and,
            // parsed to a long, as the uid.
            t.setWealth(-2L);
            t.setUid(Long.valueOf(numList[i]));
            t.setRobot(true);
            robotList.add(t);
        }
        return robotList;
    }

    /**
     * @param fromIndex 数据起始位置
     * @return 不为空：加载成功
     *          为空：加载失败
     */
    public ArrayList<UserBase> getRobotWindow(int fromIndex){
        if(context == null){
            return null;
        }
        String allName = context.getString(R.string.name);
        try {
            String rt = new String(Base64Util.decode(allName));
            allName = rt;
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.log("RobotUtil", "getString() Base64解析出错");
        }
        String allWealth = context.getString(R.string.wealth);
        String allNum = context.getString(R.string.num);
        String allColor = context.getString(R.string.url);

        if(TextUtils.isEmpty(allName)){
            return null;
        }
        String names = allName.replace("$$$", "---");
        String wealths = allWealth.replace("$-", ",");
        String nums = allNum.replace("$", ",");

        String[] nameList = names.split("---");
        String[] wealthList = wealths.split(",");
        String[] numList = nums.split(",");
        String[] colorList = allColor.split(",");
        robotList = new ArrayList<UserBase>();
        for (int i = 0; i < nameList.length; i++) {
            UserBase t = new UserBase();
            t.setNickname(nameList[i]);
            t.setWealthlevel(Integer.valueOf(wealthList[i]));
            t.setAccountid(numList[i]);
            t.setHeadimage120("http://static.liveshow.example/public/img/avatar/user_pho" + colorList[i] + "_50x50.jpg");
            t.setAvatarUrl120("http://static.liveshow.example/public/img/avatar/user_pho" + colorList[i] + "_50x50.jpg");
            t.setWealth(-2L);
            t.setUid(Long.valueOf(numList[i]));
            t.setRobot(true);
            robotList.add(t);
        }
        // Fewer robots than visibleCount means no full window can be cut, so the caller gets null.
        if(robotList.size() < visibleCount){
            return null;
        }
        // Wraps a start past the end: with 50 robots, fromIndex 75 becomes 25.
        if(fromIndex >= robotList.size()){
            fromIndex = fromIndex % robotList.size();
        }
        // The window holds the same UserBase objects in a new list, so a later reload of robotList
        // does not change it.
        ArrayList<UserBase> window = new ArrayList<>();
        // Clamps near the end so the window is always full. With 50 robots the last start is 30,
        // so fromIndex 40 yields 30..49 and fromIndex 25 yields 25..44. fromIndex is expected to
        // be non-negative.
        if(fromIndex > robotList.size() - visibleCount){
            for(int i = robotList.size() - visibleCount; i < robotList.size(); i++){
                window.add(robotList.get(i));
            }
        }else{
            for(int i = fromIndex; i < fromIndex + visibleCount; i++){
                window.add(robotList.get(i));
            }
        }
        return window;
    }

    /**
     * 加载机器人列表，结果通过Handler发送
     * @param fromIndex 起始点位置
     * @param handler Handler得到列表数据成功后的回调
     */
    public void loadRobotsAsync(final int fromIndex, final Handler handler){
        // Each call starts its own thread. Every early return below posts no message, so the
        // Handler gets no call when loading fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Mutable copy, since the wrap below reassigns the start and fromIndex is final.
                int wpos = fromIndex;
                if(context == null){
                    return ;
                }
                String allName = context.getString(R.string.name);
                try {
                    String rt = new String(Base64Util.decode(allName));
                    allName = rt;
                }catch (Exception e){
                    e.printStackTrace();
                    LogUtil.log("RobotUtil", "getString() Base64解析出错");
                }

                String allWealth = context.getString(R.string.wealth);
                String allNum = context.getString(R.string.num);
                String allColor = context.getString(R.string.url);

                if(TextUtils.isEmpty(allName)){
                    return ;
                }
                String names = allName.replace("$$$", "---");
                String wealths = allWealth.replace("$-", ",");
                String nums = allNum.replace("$", ",");

                String[] nameList = names.split("---");
                String[] wealthList = wealths.split(",");
                String[] numList = nums.split(",");
                String[] colorList = allColor.split(",");
                // A list of this load's own, so the sublist sent below is changed by no later load.
                ArrayList<UserBase> robotList = new ArrayList<UserBase>();
                for (int i = 0; i < nameList.length; i++) {
                    UserBase t = new UserBase();
                    t.setNickname(nameList[i]);
                    t.setWealthlevel(Integer.valueOf(wealthList[i]));
                    t.setAccountid(numList[i]);
                    t.setHeadimage120("http://static.liveshow.example/public/img/avatar/user_pho" + colorList[i]+ "_50x50.jpg");
                    t.setAvatarUrl120("http://static.liveshow.example/public/img/avatar/user_pho" + colorList[i]+ "_50x50.jpg");
                    t.setWealth(-2L);
                    t.setUid(Long.valueOf(numList[i]));
                    // Robots built on this path are marked with os 999 and do not get the robot
                    // flag.
                    t.setOs(999);
                    robotList.add(t);
                }
                if(robotList.size() < visibleCount){
                    return ;
                }
                if(wpos >= robotList.size()){
                    wpos = wpos % robotList.size();
                }
                // Message.obtain takes a message from the global pool rather than allocating one.
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_ROBOT_LIST;
                if(wpos > robotList.size() - visibleCount){
                    // Same clamp as getRobotWindow, but msg.obj is a subList view of this thread's
                    // local list, not a copy.
                    msg.obj = robotList.subList(robotList.size() - visibleCount, robotList.size());
                }else{
                    msg.obj = robotList.subList(wpos, wpos + visibleCount);
                }
                // The message is handled on the thread of the Handler's Looper, not on this worker
                // thread.
                handler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * Gson writes the list as a JSON array with one object per UserBase.
     */
    public String toJson2(List<UserBase> userlist){
        Gson gson = new Gson();
        String json = gson.toJson(userlist);
        return json;
    }

    /**
     * Base64-encodes text after the same separator swap the loaders use; if encoding throws, the
     * initial desString value is returned.
     */
    public String encodeRobotData(){
        String allString = "".replace("$$$", "---");
        String desString = "";

        try {
            desString = Base64Util.encode(allString.getBytes());
        }catch (Exception e){
        }
        return desString;
    }

    /**
     * Returns 14 badge URLs, one per i from 1 to 14, each id being the base plus i.
     */
    public List<String> getBadgeUrls(){
        List<String> badgeUrls =new ArrayList<>();
        String urlPrefix = "http://static.liveshow.example/public/img/badge/";
        for(int i = 1; i <= 14; i++){
            // The L suffix makes this long arithmetic; the base is above Integer.MAX_VALUE.
            String url = urlPrefix + (20150817000L + i) + "_" + 0 + "_B.png";
            badgeUrls.add(url);
        }
        return badgeUrls;
    }

}
