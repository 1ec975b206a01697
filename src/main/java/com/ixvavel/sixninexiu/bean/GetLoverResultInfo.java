package com.ixvavel.sixninexiu.bean;

public class GetLoverResultInfo implements java.io.Serializable {
}
