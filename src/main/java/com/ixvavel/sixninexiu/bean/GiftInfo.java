package com.ixvavel.sixninexiu.bean;

public class GiftInfo implements java.io.Serializable {
}
