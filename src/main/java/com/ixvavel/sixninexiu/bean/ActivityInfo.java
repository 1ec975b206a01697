package com.ixvavel.sixninexiu.bean;

public class ActivityInfo implements java.io.Serializable {
}
