package com.ixvavel.sixninexiu.bean;

public class MyManagerInfo implements java.io.Serializable {
}
