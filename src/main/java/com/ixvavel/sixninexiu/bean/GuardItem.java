package com.ixvavel.sixninexiu.bean;

public class GuardItem implements java.io.Serializable {
}
