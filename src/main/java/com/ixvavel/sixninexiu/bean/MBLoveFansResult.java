package com.ixvavel.sixninexiu.bean;

public class MBLoveFansResult implements java.io.Serializable {
}
