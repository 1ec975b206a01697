package com.ixvavel.sixninexiu.bean;

public class EggImageResultInfo implements java.io.Serializable {
}
