package com.ixvavel.sixninexiu.bean;

public class CarDatas implements java.io.Serializable {
}
