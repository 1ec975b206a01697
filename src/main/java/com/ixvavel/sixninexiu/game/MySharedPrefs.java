package com.ixvavel.sixninexiu.game;

public class MySharedPrefs {
}
