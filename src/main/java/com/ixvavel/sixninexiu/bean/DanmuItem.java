package com.ixvavel.sixninexiu.bean;

public class DanmuItem implements java.io.Serializable {
}
