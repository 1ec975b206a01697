package com.ixvavel.sixninexiu.bean;

public class ZodiacHistoryInfos implements java.io.Serializable {
}
