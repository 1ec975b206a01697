package com.ixvavel.sixninexiu.bean;

public class RoomSystemMessage implements java.io.Serializable {
}
