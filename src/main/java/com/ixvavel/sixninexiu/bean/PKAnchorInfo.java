package com.ixvavel.sixninexiu.bean;

public class PKAnchorInfo implements java.io.Serializable {
}
