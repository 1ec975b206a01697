package com.ixvavel.sixninexiu.bean;

public class AnchorVideoHotDatas implements java.io.Serializable {
}
