package com.ixvavel.sixninexiu.bean;

public class GiftNew implements java.io.Serializable {
}
