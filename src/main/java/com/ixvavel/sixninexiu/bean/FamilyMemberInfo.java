package com.ixvavel.sixninexiu.bean;

public class FamilyMemberInfo implements java.io.Serializable {
}
