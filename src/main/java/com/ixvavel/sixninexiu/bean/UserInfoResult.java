package com.ixvavel.sixninexiu.bean;

public class UserInfoResult implements java.io.Serializable {
}
