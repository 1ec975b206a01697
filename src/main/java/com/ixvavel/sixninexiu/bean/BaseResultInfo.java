package com.ixvavel.sixninexiu.bean;

public class BaseResultInfo implements java.io.Serializable {
}
