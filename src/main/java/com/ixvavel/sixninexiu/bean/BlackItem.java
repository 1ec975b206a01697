package com.ixvavel.sixninexiu.bean;

public class BlackItem implements java.io.Serializable {
}
