package com.ixvavel.sixninexiu.bean;

public class Position implements java.io.Serializable {
}
