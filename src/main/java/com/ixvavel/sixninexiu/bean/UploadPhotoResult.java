package com.ixvavel.sixninexiu.bean;

public class UploadPhotoResult implements java.io.Serializable {
}
