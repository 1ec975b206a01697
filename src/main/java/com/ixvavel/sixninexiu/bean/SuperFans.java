package com.ixvavel.sixninexiu.bean;

public class SuperFans implements java.io.Serializable {
}
