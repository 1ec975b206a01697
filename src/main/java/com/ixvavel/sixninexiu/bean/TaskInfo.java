package com.ixvavel.sixninexiu.bean;

public class TaskInfo implements java.io.Serializable {
}
