package com.ixvavel.sixninexiu.bean;

public class MBUserInfo implements java.io.Serializable {
}
