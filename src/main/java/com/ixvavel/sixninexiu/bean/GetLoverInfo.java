package com.ixvavel.sixninexiu.bean;

public class GetLoverInfo implements java.io.Serializable {
}
