package com.aldano.game.server.entry;

import java.io.Serializable;

public class Task implements Serializable {
    private static final long serialVersionUID = 6846824137692522346L;

    /**
     * Fields are public and used directly; the class has no accessors.
     */
    public int id; // 任务 ID
    public String name; // 任务名称
    public int credits; // 完成任务可获得积分
    public float cash; // 完成任务可以获得钱数
    public String icon; // 图标绝对路径
    public String remark; // 任务内容
    public int done; // 完成度：0 无关，1 未开始，2进行中，3已完成

}
