package com.ixvavel.sixninexiu.bean;

public class VersionResultInfo implements java.io.Serializable {
}
