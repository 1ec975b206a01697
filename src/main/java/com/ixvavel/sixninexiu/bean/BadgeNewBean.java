package com.ixvavel.sixninexiu.bean;

public class BadgeNewBean implements java.io.Serializable {
}
