package com.ixvavel.sixninexiu.bean;

public class AnchorPositionInfo implements java.io.Serializable {
}
