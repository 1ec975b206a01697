package com.ixvavel.sixninexiu.bean;

public class MBUserBaseResult implements java.io.Serializable {
}
