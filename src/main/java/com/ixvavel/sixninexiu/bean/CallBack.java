/*
 * Has a single abstract method, so a lambda or method reference can implement it wherever a
 * CallBack is expected.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * 选择结果的回调：内容与类型
 */
public interface CallBack {
    void doClick(String content, int type);
}
