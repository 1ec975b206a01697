package com.ixvavel.sixninexiu.bean;

public class DynamicAboutMeInfo implements java.io.Serializable {
}
