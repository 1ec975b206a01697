package com.ixvavel.sixninexiu.bean;

public class CommentResult implements java.io.Serializable {
}
