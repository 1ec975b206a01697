package com.ixvavel.sixninexiu.bean;

public class VipBean implements java.io.Serializable {
    public static class Vip implements java.io.Serializable {
    }
}
