package com.ixvavel.sixninexiu.bean;

public class AnchorVideoBarrageDatas implements java.io.Serializable {
}
