package com.ixvavel.sixninexiu.bean;

public class UserBase implements java.io.Serializable {
}
