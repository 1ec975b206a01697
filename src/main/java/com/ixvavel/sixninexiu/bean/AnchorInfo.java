package com.ixvavel.sixninexiu.bean;

public class AnchorInfo implements java.io.Serializable {
}
