package com.ixvavel.sixninexiu.bean;

public class SignInfoNew implements java.io.Serializable {
}
