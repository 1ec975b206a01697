package com.ixvavel.sixninexiu.bean;

public class PKResponse implements java.io.Serializable {
}
