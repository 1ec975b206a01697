package com.ixvavel.sixninexiu.bean;

public class KwLibBin implements java.io.Serializable {
}
