package com.ixvavel.sixninexiu.bean;

public class MyManagerRoomInfo implements java.io.Serializable {
}
