package com.ixvavel.sixninexiu.bean;

public class Dynamic implements java.io.Serializable {
}
