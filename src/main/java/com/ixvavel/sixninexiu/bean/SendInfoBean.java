package com.ixvavel.sixninexiu.bean;

public class SendInfoBean implements java.io.Serializable {
}
