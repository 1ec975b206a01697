/*
 * Serializable record of one task entry with five string fields: draw, finish, give_num,
 * task_title and taskid.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class TaskInfo implements Serializable {

    private String draw;
    private String finish;
    /**
     * Every field here, including those that hold counts or ids, is a String, so callers comparing
     * or adding them must parse first.
     */
    private String give_num;
    private String task_title;
    private String taskid;

    public String getDraw() {
        return draw;
    }

    public void setDraw(String draw) {
        this.draw = draw;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getGive_num() {
        return give_num;
    }

    public void setGive_num(String give_num) {
        this.give_num = give_num;
    }

    public String getTask_title() {
        return task_title;
    }

    public void setTask_title(String task_title) {
        this.task_title = task_title;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }
}
