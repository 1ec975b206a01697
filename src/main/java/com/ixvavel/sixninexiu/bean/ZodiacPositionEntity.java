package com.ixvavel.sixninexiu.bean;

public class ZodiacPositionEntity implements java.io.Serializable {
}
