package com.ixvavel.sixninexiu.bean;

public class DiamondOrNineBean implements java.io.Serializable {
}
