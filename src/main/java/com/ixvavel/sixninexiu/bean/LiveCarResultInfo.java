package com.ixvavel.sixninexiu.bean;

public class LiveCarResultInfo implements java.io.Serializable {
}
