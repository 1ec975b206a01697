package com.ixvavel.sixninexiu.bean;

public class LiveCar implements java.io.Serializable {
}
