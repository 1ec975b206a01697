package com.ixvavel.sixninexiu.bean;

public class ZodiacHistoryItem implements java.io.Serializable {
}
