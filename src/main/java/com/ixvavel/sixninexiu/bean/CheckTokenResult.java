package com.ixvavel.sixninexiu.bean;

public class CheckTokenResult implements java.io.Serializable {
}
