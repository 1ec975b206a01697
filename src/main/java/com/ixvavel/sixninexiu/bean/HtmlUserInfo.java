package com.ixvavel.sixninexiu.bean;

public class HtmlUserInfo implements java.io.Serializable {
}
