package com.ixvavel.sixninexiu.bean;

public class CARDInfo implements java.io.Serializable {
}
