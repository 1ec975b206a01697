package com.ixvavel.sixninexiu.application;

public class NineShowApplication {
    public enum NetType {
    }
}
