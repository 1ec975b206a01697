package com.ixvavel.sixninexiu.bean;

public class Family implements java.io.Serializable {
}
