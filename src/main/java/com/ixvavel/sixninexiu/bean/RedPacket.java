package com.ixvavel.sixninexiu.bean;

public class RedPacket implements java.io.Serializable {
}
