package com.ixvavel.sixninexiu.bean;

public class AdviseAnchorListResult implements java.io.Serializable {
}
