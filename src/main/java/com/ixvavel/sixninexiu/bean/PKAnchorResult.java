package com.ixvavel.sixninexiu.bean;

public class PKAnchorResult implements java.io.Serializable {
}
