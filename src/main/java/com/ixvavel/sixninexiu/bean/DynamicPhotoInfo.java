package com.ixvavel.sixninexiu.bean;

public class DynamicPhotoInfo implements java.io.Serializable {
}
