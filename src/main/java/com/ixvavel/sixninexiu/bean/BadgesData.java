package com.ixvavel.sixninexiu.bean;

public class BadgesData implements java.io.Serializable {
}
