package com.ixvavel.sixninexiu.bean;

public class VoiceMicInfo implements java.io.Serializable {
}
