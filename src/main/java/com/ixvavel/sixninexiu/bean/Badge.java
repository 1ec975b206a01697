package com.ixvavel.sixninexiu.bean;

public class Badge implements java.io.Serializable {
}
