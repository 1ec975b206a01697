/*
 * Holds process-wide live-room display state. This is a set of flags for gift effects, muting and
 * gift waiting, plus four unbounded blocking queues that pass gift and noble message items to
 * their consumers. The getters return the queue objects themselves, so producers and consumers
 * share one instance of each.
 */
package com.aldano.gamefy.logic;

import com.aldano.gamefy.chat.GiftMessage;
import com.aldano.gamefy.chat.NobleMessage;

import java.util.concurrent.LinkedBlockingQueue;

public class LiveManager {
    /**
     * volatile lets the double-checked locking in ins() publish a fully built instance to other
     * threads.
     */
    private static volatile LiveManager instance;
    private boolean isShowGiftEffect = true;//是否显示礼物动画
    private boolean isBanSpoke = false;//是否禁言
    private boolean isGiftWait = false;
    /**
     * LinkedBlockingQueue built without a capacity is unbounded, so add and offer do not block.
     * Consumers can wait on take() for the next item.
     */
    private LinkedBlockingQueue<GiftMessage.Item> giftAnimNormalQueue = new LinkedBlockingQueue<>();
    private LinkedBlockingQueue<GiftMessage.Item> giftAnimMoreQueue = new LinkedBlockingQueue<>();
    private LinkedBlockingQueue<GiftMessage.Item> giftAnimMarqueeQueue = new LinkedBlockingQueue<GiftMessage.Item>();
    private LinkedBlockingQueue<NobleMessage.Item> nobleMarqueeQueue = new LinkedBlockingQueue<>();

    private LiveManager() {

    }

    public static LiveManager ins() {
        if (instance == null) {
            synchronized (LiveManager.class) {
                if (instance == null) {
                    instance = new LiveManager();
                }
            }
        }
        return instance;
    }

    public LinkedBlockingQueue<GiftMessage.Item> getNormalAnimQueue() {
        return giftAnimNormalQueue;
    }

    public LinkedBlockingQueue<GiftMessage.Item> getMoreAnimQueue() {
        return giftAnimMoreQueue;
    }

    public LinkedBlockingQueue<GiftMessage.Item> getMarqueeAnimQueue() {return giftAnimMarqueeQueue;}

    public LinkedBlockingQueue<NobleMessage.Item> getNobleMarqueeQueue() {
        return nobleMarqueeQueue;
    }


    /**
     * 设置是否显示礼物动画
     *
     * @param isShow
     */
    public void setGiftEffectShow(boolean isShow) {
        isShowGiftEffect = isShow;
        // Enabling effects empties the three gift queues, so consumers see only items added
        // afterwards. The noble queue is kept, and disabling clears nothing.
        if (isShowGiftEffect) {
            giftAnimNormalQueue.clear();
            giftAnimMoreQueue.clear();
            giftAnimMarqueeQueue.clear();
        }
    }

    public boolean isShowGiftEffect() {
        return isShowGiftEffect;
    }

    /**
     * 是否禁言
     *
     * @return
     */
    public boolean isBanSpoke() {
        return isBanSpoke;
    }

    public void setBanSpoke(boolean banSpoke) {
        isBanSpoke = banSpoke;
    }

    /**
     * 礼物是否等待
     * @return
     */
    public boolean isGiftWait(){
        return isGiftWait;
    }

    public void setGiftWait(boolean isgiftWait){
        isGiftWait = isgiftWait;
    }
}
