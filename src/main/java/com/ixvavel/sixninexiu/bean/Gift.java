package com.ixvavel.sixninexiu.bean;

public class Gift implements java.io.Serializable {
}
