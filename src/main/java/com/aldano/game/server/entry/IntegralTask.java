/*
 * Groups task Items under named categories: taskList holds TaskItem entries, each with a
 * taskTypeName and its own Item list, and both levels of list start empty rather than null. cash
 * is a float while credits is an int.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IntegralTask implements Serializable {

    public List<TaskItem> taskList=new ArrayList<>();

    public class TaskItem implements Serializable{
        public String taskTypeName;
        public List<Item> taskItemList=new ArrayList<>();
    }

    public class Item implements Serializable {
        public int id;
        /**
         * 任务名称
         */
        public String name;
        /**
         * 任务说明
         */
        public String remark;
        /**
         * 提币,金币数量
         */
        public float cash;
        /**
         * 积分数量
         */
        public int credits;
        /**
         * 任务状态
         */
        public int status;
        public String icon;
    }
}
