package com.ixvavel.sixninexiu.bean;

public class CommentData implements java.io.Serializable {
}
