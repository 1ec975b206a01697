package com.ixvavel.sixninexiu.bean;

public class PKBlackHouse implements java.io.Serializable {
}
