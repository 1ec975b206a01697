package com.ixvavel.sixninexiu.bean;

public class AnchorVideoDetailsData implements java.io.Serializable {
}
