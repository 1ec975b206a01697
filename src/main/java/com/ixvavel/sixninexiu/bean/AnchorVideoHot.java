package com.ixvavel.sixninexiu.bean;

public class AnchorVideoHot implements java.io.Serializable {
}
