package com.ixvavel.sixninexiu.bean;

public class AttentionAnchorBean implements java.io.Serializable {
}
