package com.ixvavel.sixninexiu.bean;

public class PKResult implements java.io.Serializable {
}
