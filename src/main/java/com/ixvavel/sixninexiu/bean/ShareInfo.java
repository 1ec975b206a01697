package com.ixvavel.sixninexiu.bean;

public class ShareInfo implements java.io.Serializable {
}
