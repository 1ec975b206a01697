package com.ixvavel.sixninexiu.bean;

public class GuardEntity implements java.io.Serializable {
}
