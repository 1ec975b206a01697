package com.ixvavel.sixninexiu.bean;

public class PKData implements java.io.Serializable {
}
