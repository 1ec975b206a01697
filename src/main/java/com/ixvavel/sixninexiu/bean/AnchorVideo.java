package com.ixvavel.sixninexiu.bean;

public class AnchorVideo implements java.io.Serializable {
}
