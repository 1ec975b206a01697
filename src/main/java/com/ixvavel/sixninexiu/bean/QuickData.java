package com.ixvavel.sixninexiu.bean;

public class QuickData implements java.io.Serializable {
}
