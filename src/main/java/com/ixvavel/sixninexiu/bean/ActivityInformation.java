package com.ixvavel.sixninexiu.bean;

public class ActivityInformation implements java.io.Serializable {
}
