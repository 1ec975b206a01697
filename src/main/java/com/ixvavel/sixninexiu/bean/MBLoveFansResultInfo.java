package com.ixvavel.sixninexiu.bean;

public class MBLoveFansResultInfo implements java.io.Serializable {
}
