package com.ixvavel.sixninexiu.bean;

public class AnchorVideoDetailsDatas implements java.io.Serializable {
}
