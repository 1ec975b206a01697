package com.ixvavel.sixninexiu.bean;

public class GameMessage implements java.io.Serializable {
}
