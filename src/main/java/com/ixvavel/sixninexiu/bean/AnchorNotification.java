package com.ixvavel.sixninexiu.bean;

public class AnchorNotification implements java.io.Serializable {
}
