package com.ixvavel.sixninexiu.bean;

public class AdviseAnchorInfo implements java.io.Serializable {
}
