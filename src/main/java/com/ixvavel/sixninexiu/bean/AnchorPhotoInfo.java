package com.ixvavel.sixninexiu.bean;

public class AnchorPhotoInfo implements java.io.Serializable {
}
