package com.ixvavel.sixninexiu.bean;

public class Domain implements java.io.Serializable {
}
