package com.ixvavel.sixninexiu.bean;

public class DynamicAnchorInfo implements java.io.Serializable {
}
