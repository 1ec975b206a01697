package com.ixvavel.sixninexiu.bean;

public class ShareAdvertise implements java.io.Serializable {
}
