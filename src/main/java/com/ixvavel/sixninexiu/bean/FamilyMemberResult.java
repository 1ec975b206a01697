package com.ixvavel.sixninexiu.bean;

public class FamilyMemberResult implements java.io.Serializable {
}
