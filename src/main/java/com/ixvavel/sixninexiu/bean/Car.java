package com.ixvavel.sixninexiu.bean;

public class Car implements java.io.Serializable {
}
