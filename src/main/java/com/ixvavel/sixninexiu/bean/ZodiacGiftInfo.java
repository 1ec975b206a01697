package com.ixvavel.sixninexiu.bean;

public class ZodiacGiftInfo implements java.io.Serializable {
}
