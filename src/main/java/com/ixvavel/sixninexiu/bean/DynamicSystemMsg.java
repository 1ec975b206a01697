package com.ixvavel.sixninexiu.bean;

public class DynamicSystemMsg implements java.io.Serializable {
}
