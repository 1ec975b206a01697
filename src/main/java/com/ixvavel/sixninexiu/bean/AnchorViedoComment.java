package com.ixvavel.sixninexiu.bean;

public class AnchorViedoComment implements java.io.Serializable {
}
