package com.ixvavel.sixninexiu.bean;

public class AttentionRecommendedResultInfo implements java.io.Serializable {
}
