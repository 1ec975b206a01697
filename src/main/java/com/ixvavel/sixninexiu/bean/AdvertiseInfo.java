package com.ixvavel.sixninexiu.bean;

public class AdvertiseInfo implements java.io.Serializable {
}
