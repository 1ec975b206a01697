package com.ixvavel.sixninexiu.game;

public class Version {
}
