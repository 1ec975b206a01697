package com.ixvavel.sixninexiu.bean;

public class ErrorResponse implements java.io.Serializable {
}
