package com.ixvavel.sixninexiu.bean;

public class DynamicCommentSimple implements java.io.Serializable {
}
