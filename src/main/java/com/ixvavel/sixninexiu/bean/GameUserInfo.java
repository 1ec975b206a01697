package com.ixvavel.sixninexiu.bean;

public class GameUserInfo implements java.io.Serializable {
}
