package com.aldano.library.runtime.event;

/**
 * <p>事件监听</p>
 */
public interface EventListener {

    /**
     * @param eventId 事件编号
     * @param arg1    参数1
     * @param arg2    参数2
     * @param obj     附带对象
     */
    void handleMessage(int eventId, int arg1, int arg2, Object obj);
}
