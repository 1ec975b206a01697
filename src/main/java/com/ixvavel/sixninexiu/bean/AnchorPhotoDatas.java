package com.ixvavel.sixninexiu.bean;

public class AnchorPhotoDatas implements java.io.Serializable {
}
