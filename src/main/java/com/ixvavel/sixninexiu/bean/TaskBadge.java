package com.ixvavel.sixninexiu.bean;

public class TaskBadge implements java.io.Serializable {
}
