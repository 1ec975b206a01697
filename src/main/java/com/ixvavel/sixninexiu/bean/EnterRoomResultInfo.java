package com.ixvavel.sixninexiu.bean;

public class EnterRoomResultInfo implements java.io.Serializable {
}
