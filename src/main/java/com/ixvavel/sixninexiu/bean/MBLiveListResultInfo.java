package com.ixvavel.sixninexiu.bean;

public class MBLiveListResultInfo implements java.io.Serializable {
}
